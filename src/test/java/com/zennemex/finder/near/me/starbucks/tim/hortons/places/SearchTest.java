/*
 * Checks searching from outside and inside the app. A search intent sent to the activity that the
 * manifest gives the search action to lists the places returned for its keyword. A tapped
 * suggestion in the action bar's SearchView is submitted as a fresh search, which the running
 * activity takes as a new intent. Each test starts the local web service, and tearDown stops it so
 * the next test starts its own.
 */
package com.zennemex.finder.near.me.starbucks.tim.hortons.places;

import static com.zennemex.finder.near.me.starbucks.tim.hortons.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.zennemex.finder.near.me.starbucks.tim.hortons.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchTest.SearchableActivities.class)
public class SearchTest {

    /** Robolectric's SearchManager knows no searchable activity: this one reads the manifest's as Android does. */
    @Implements(SearchManager.class)
    public static class SearchableActivities {
        /**
         * Builds the searchable configuration from the activity's manifest meta-data through
         * SearchableInfo's non-public static reader, opened by reflection, so the SearchView gets
         * the same configuration it would on a device.
         */
        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName component) throws Exception {
            ActivityInfo info = context().getPackageManager().getActivityInfo(component, PackageManager.GET_META_DATA);
            Method read = SearchableInfo.class.getDeclaredMethod("getActivityMetaData", Context.class, ActivityInfo.class, int.class);
            read.setAccessible(true);
            return (SearchableInfo) read.invoke(null, context(), info, 0);
        }
    }

    @After
    public void tearDown() {
        stopWebService();
    }

    /**
     * Names the resolved activity explicitly because launch reads the intent's component to load
     * the class; get(0) throws if the manifest gives the search action to no activity.
     */
    private static Intent search(String query) {
        // the activity that the manifest gives the search action to
        Intent intent = new Intent(Intent.ACTION_SEARCH).setPackage(context().getPackageName());
        ActivityInfo activity = context().getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo;
        return intent.setClassName(activity.packageName, activity.name).putExtra(SearchManager.QUERY, query);
    }

    @Test
    public void searchIntentListsOnlyThePlacesMatchingTheKeyword() throws Exception {
        startWebService(PLACES);
        prepareDevice(LAT, LNG);
        Activity activity = launch(search("Bakery")).get();
        assertTrue(waitUntil(() -> rows(list(activity, 0)).size() > 0));
        // The row shows two full stars, one half star and two empty ones. The distance is in
        // miles, the unit saved by default; 4.96 mi is about 7.98 km, so it falls in the orange
        // band between 5 and 10 km.
        assertEquals(Arrays.asList("Ryde Bakery Cafe | **+.. | 5 Church St, Ryde | ~ 4.96 mi (orange)"), rows(list(activity, 0)));

        Activity nothing = launch(search("Sushi")).get();
        // With no results the list is hidden and the empty message shown; waitUntil gives up after
        // ten seconds, which fails the assertion.
        assertTrue(waitUntil(() -> emptyMessage(nothing, 0) != null));
    }

    @Test
    public void clickingASuggestionSubmitsItAsANewSearch() throws Exception {
        ActivityController<? extends Activity> controller = startApp();
        Activity activity = controller.get();
        // The options menu is built by hand so the test can reach the SearchView that
        // onCreateOptionsMenu sets up.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.places_search));

        assertEquals(5, searchView.getSuggestionsAdapter().getCount());
        searchView.getSuggestionsAdapter().getCursor().moveToPosition(1);
        // The adapter's rows follow the order of the suggestion list, so position 1 is the second
        // suggestion.
        assertEquals("Fast Food", ((TextView) searchView.getSuggestionsAdapter().getView(1, null, null)).getText().toString());

        AutoCompleteTextView queryText = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        // Calls the query field's item click listener as a tap on the third row of the drop-down
        // would, which fills in that suggestion and submits it.
        queryText.getOnItemClickListener().onItemClick(null, null, 2, 2);
        assertEquals("Food", searchView.getQuery().toString());
        Intent submitted = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, submitted.getAction());
        assertEquals("Food", submitted.getStringExtra(SearchManager.QUERY));

        // Pausing, delivering the submitted intent and resuming runs the new search in the same
        // activity, whose list then holds nine rows.
        controller.pause().newIntent(submitted).resume();
        assertTrue(waitUntil(() -> rows(list(activity, 0)).size() == 9));
        assertTrue(rows(list(activity, 0)).get(3).startsWith("Burwood Fast Bites |"));
    }
}
