/*
 * Drives favourites with long presses on the list tabs: one on the nearby list adds a place, one
 * on the favourites tab removes it, and a toast names each change. Favourites are saved, so a new
 * launch in the same test shows the same favourites tab, and a tap on its row opens that place's
 * screen.
 */
package com.zennemex.finder.near.me.starbucks.tim.hortons.places;

import static com.zennemex.finder.near.me.starbucks.tim.hortons.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @After
    public void tearDown() {
        stopWebService();
    }

    private static void longPress(ListView list, int position) {
        // The listener is called directly with no view, and the position doubles as the row id, as
        // in openPlace.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    @Test
    public void longPressAddsAndRemovesFavouritesThatTheFavouritesTabLists() throws Exception {
        Activity activity = startApp().get();
        selectTab(activity, 2);
        // Nothing has been saved yet, so the favourites tab shows its empty message.
        assertTrue(emptyMessage(activity, 2).startsWith("No Favourite Places were found"));

        selectTab(activity, 0);
        longPress(list(activity, 0), 0);
        assertEquals("Added Rhodes Corner Cafe To Favourites", ShadowToast.getTextOfLatestToast());
        longPress(list(activity, 0), 1);
        assertEquals("Added Harbour Bean Espresso Bar To Favourites", ShadowToast.getTextOfLatestToast());

        selectTab(activity, 2);
        assertEquals(2, rows(list(activity, 2)).size());
        assertNull(emptyMessage(activity, 2));
        // A long press on a favourite removes it at once, and the list drops to one row without a
        // tab switch.
        longPress(list(activity, 2), 0);
        assertEquals("Removed Rhodes Corner Cafe From Favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(list(activity, 2)).size());
        assertTrue(rows(list(activity, 2)).get(0).startsWith("Harbour Bean Espresso Bar |"));

        // kept when the app starts again, and a tap opens the place
        Activity again = launch().get();
        selectTab(again, 2);
        // The first activity's rows are the expected value, so both screens must list the same
        // favourites.
        assertEquals(rows(list(activity, 2)), rows(list(again, 2)));
        Activity place = openPlace(again, 2, 0).get();
        assertEquals("Harbour Bean Espresso Bar", ((AppCompatActivity) place).getSupportActionBar().getTitle());
    }
}
