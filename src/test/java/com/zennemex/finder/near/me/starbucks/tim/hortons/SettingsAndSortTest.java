package com.zennemex.finder.near.me.starbucks.tim.hortons;

import static com.zennemex.finder.near.me.starbucks.tim.hortons.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndSortTest {

    @After
    public void tearDown() {
        // startWebService also stops an earlier server, but a test that fails midway would
        // otherwise leave its port serving until the next start.
        stopWebService();
    }

    @Test
    public void settingsChangeTheRadiusAndTheUnitOfTheNextSearch() throws Exception {
        ActivityController<? extends Activity> controller = startApp();
        shadowOf(controller.get()).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        // The list is paused and stopped while settings is open, as it would be under another
        // screen; restart().resume() brings it back later.
        controller.pause().stop();

        // Robolectric records the started activity without running it, so the settings screen is
        // built by hand from the recorded intent.
        ActivityController<PlaceSettings> settings = Robolectric.buildActivity(PlaceSettings.class, intent).setup();
        EditText radius = (EditText) settings.get().findViewById(R.id.search_radius);
        // The defaults seen here are a radius of 30000 m and miles.
        assertEquals("30000", radius.getText().toString());
        assertTrue(((RadioButton) settings.get().findViewById(R.id.distance_mi)).isChecked());
        radius.setText("2000");
        ((RadioButton) settings.get().findViewById(R.id.distance_km)).performClick();
        // Pausing the settings screen stores its fields, as the later steps show; the list reads
        // them when it resumes.
        settings.pause().stop().destroy();

        // back on the list: one search at 2000 m; a 3000 m one would bring the third place too
        controller.restart().resume();
        // At 2000 m only two places remain; the third-nearest, 1.55 mi (about 2.5 km) away, is
        // left out.
        assertTrue(waitUntil(() -> rows(list(controller.get(), 0)).size() == 2));
        // settle lets any late answer arrive, so the check below would catch a second search
        // adding rows.
        settle();
        // The 0.19 mi shown elsewhere is 0.30 km here, which shows the unit switch reached the row
        // text.
        assertEquals(Arrays.asList("Rhodes Corner Cafe | ****+ | 12 Walker St, Rhodes | ~ 0.30 km (green)",
                "Harbour Bean Espresso Bar | ****. | 3 Shoreline Dr, Rhodes | ~ 1.20 km (green)"), rows(list(controller.get(), 0)));

        // a radius past what the web service takes is cut to 50000 m; an empty one keeps the last
        settings = Robolectric.buildActivity(PlaceSettings.class, intent).setup();
        ((EditText) settings.get().findViewById(R.id.search_radius)).setText("90000");
        // Pausing stores 90000 and resuming reloads the fields; the km choice from before is still
        // checked.
        settings.pause();
        settings.resume();
        assertTrue(((RadioButton) settings.get().findViewById(R.id.distance_km)).isChecked());
        ((EditText) settings.get().findViewById(R.id.search_radius)).setText("");
        // The empty radius stored on this pause leaves the earlier value in place, and the new
        // screen shows it cut to 50000.
        settings.pause();
        assertEquals("50000", ((EditText) Robolectric.buildActivity(PlaceSettings.class, intent).setup().get()
                .findViewById(R.id.search_radius)).getText().toString());
    }

    @Test
    public void sortsByTheChosenOrderAndRefreshesFromTheNewLocation() throws Exception {
        Activity activity = startApp().get();

        // The name sort is alphabetical on the shown names, including the one cut short with
        // "...".
        shadowOf(activity).clickMenuItem(R.id.menuSortName);
        assertTrue(waitUntil(() -> rows(list(activity, 0)).get(0).startsWith("City Coffee House")));
        assertEquals(Arrays.asList("City Coffee House", "Drummoyne Wharf Cafe", "Harbour Bean Espresso Bar",
                "Parramatta River Cafe", "Rhodes Corner Cafe", "Ryde Bakery Cafe", "The Long Black Coffee Roasters..."),
                names(activity));

        // the unrated place goes last, and a new launch with this sort saved fills the list
        java.util.List<String> byRating = Arrays.asList("City Coffee House", "Rhodes Corner Cafe", "Parramatta River Cafe",
                "Harbour Bean Espresso Bar", "The Long Black Coffee Roasters...", "Ryde Bakery Cafe", "Drummoyne Wharf Cafe");
        // Highest rating comes first; Drummoyne Wharf Cafe, which shows no stars, comes last.
        shadowOf(activity).clickMenuItem(R.id.menuSortRating);
        assertTrue(waitUntil(() -> names(activity).equals(byRating)));
        // A second launch reads the saved sort, so its list arrives in rating order without any
        // menu click.
        Activity relaunched = launch().get();
        assertTrue(waitUntil(() -> names(relaunched).equals(byRating)));

        shadowOf(activity).clickMenuItem(R.id.menuSortDistance);
        // Moving the device 0.065° of longitude west puts it on Parramatta River Cafe, so after
        // the refresh that place leads at 0.00 mi, in distance order and in miles.
        prepareDevice(-33.828929, 151.023048);
        shadowOf(activity).clickMenuItem(R.id.menuRefresh);
        assertTrue(waitUntil(() -> rows(list(activity, 0)).get(0).equals(
                "Parramatta River Cafe | ****+ | 1 Wharf Rd, Ermington | ~ 0.00 mi (green)")));
    }

    private static java.util.List<String> names(Activity activity) {
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (String row : rows(list(activity, 0))) {
            // The name is everything before the first " |", so a name that itself contains that
            // text would be cut short.
            names.add(row.substring(0, row.indexOf(" |")));
        }
        return names;
    }
}
