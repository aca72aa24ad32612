/*
 * Opens the nearest place from the list and checks its screen: the details tab's text, the photo
 * pager, the map tab's markers and the refresh menu item. The details arrive after the screen
 * opens, so the test waits for the phone field to fill before it reads the other fields.
 */
package com.zennemex.finder.near.me.starbucks.tim.hortons.place;

import static com.zennemex.finder.near.me.starbucks.tim.hortons.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.zennemex.finder.near.me.starbucks.tim.hortons.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlaceActivityTest {

    @After
    public void tearDown() {
        stopWebService();
    }

    @Test
    public void showsThePlacesDetailsPhotosAndMap() throws Exception {
        Activity place = openPlace(startApp().get(), 0, 0).get();
        assertEquals("Rhodes Corner Cafe", ((AppCompatActivity) place).getSupportActionBar().getTitle());

        View details = page(place, 0).getView();
        assertTrue(waitUntil(() -> text(details, R.id.place_phone).length() > 0));
        // The distance matches the 0.19 mi on the list row, and the rating text matches the four
        // and a half stars shown there.
        assertEquals(Arrays.asList("Rhodes Corner Cafe", "12 Walker St, Rhodes NSW, Australia", "(02) 9736 1001",
                        "Rating: 4.5 / 5", "~ 0.19 mi"),
                Arrays.asList(text(details, R.id.place_name), text(details, R.id.place_address),
                        text(details, R.id.place_phone), text(details, R.id.place_rating), text(details, R.id.place_distance)));

        ViewPager photos = (ViewPager) details.findViewById(R.id.photos_pager);
        assertEquals(2, photos.getAdapter().getCount());
        // instantiateItem builds each page straight from the adapter, so pages that were never
        // shown can be checked too.
        TextView byline = (TextView) ((View) photos.getAdapter().instantiateItem(photos, 0)).findViewById(R.id.photo_text);
        // The first photo's byline ends with a space; the second photo has none, and its text view
        // is hidden.
        assertEquals("By Ana Lima ", byline.getText().toString());
        byline = (TextView) ((View) photos.getAdapter().instantiateItem(photos, 1)).findViewById(R.id.photo_text);
        assertEquals(View.GONE, byline.getVisibility());

        // There are only two markers, the place and then the user.
        assertEquals(Arrays.asList("Rhodes Corner Cafe | 12 Walker St, Rhodes (-33.82623, 151.08804)",
                "You are here (-33.82893, 151.08805)"), markers(place));

        ((TextView) details.findViewById(R.id.place_phone)).setText("");
        // The phone field was cleared by hand, so seeing it filled again shows that refresh
        // fetched the details anew.
        shadowOf(place).clickMenuItem(R.id.menuRefresh);
        assertTrue(waitUntil(() -> text(details, R.id.place_phone).equals("(02) 9736 1001")));
    }
}
