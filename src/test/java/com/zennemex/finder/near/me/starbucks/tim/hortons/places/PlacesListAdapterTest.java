/*
 * Checks the list rows that PlacesListAdapter builds from hand-made places, and the favourites
 * list kept by Settings. Each place is parsed from a short JSON string with Gson and given a
 * distance in metres. rows() then renders every row through the adapter inside a plain activity.
 */
package com.zennemex.finder.near.me.starbucks.tim.hortons.places;

import static com.zennemex.finder.near.me.starbucks.tim.hortons.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zennemex.finder.near.me.starbucks.tim.hortons.Settings;
import com.zennemex.finder.near.me.starbucks.tim.hortons.api.model.places.search.PlaceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlacesListAdapterTest {

    /**
     * A null rating is concatenated as the JSON literal null, so the place has no rating; the
     * vicinity is always "Street".
     */
    private static PlaceItem place(String id, String name, Double rating, float metres) {
        PlaceItem place = new Gson().fromJson("{\"id\":\"" + id + "\",\"name\":\"" + name
                + "\",\"vicinity\":\"Street\",\"rating\":" + rating + "}", PlaceItem.class);
        place.setDistanceAway(metres);
        return place;
    }

    private static List<String> rowsOf(List<PlaceItem> places) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        list.setAdapter(new PlacesListAdapter(activity, places));
        return rows(list);
    }

    @Test
    public void starsFollowTheRatingAndTheDistanceColourItsThresholds() {
        // The colour thresholds are tested at their edges: 5000 m is green and 5001 m orange,
        // 10000 m orange and 10001 m red, with 5000 m shown as 3.11 mi. A rating of zero and no
        // rating both show no stars, while 0.5 shows one half star.
        assertEquals(Arrays.asList(
                "Zero |  | Street | ~ 3.11 mi (green)",
                "One | *.... | Street | ~ 3.11 mi (orange)",
                "Half | +.... | Street | ~ 6.21 mi (orange)",
                "Three | ***.. | Street | ~ 6.21 mi (red)",
                "Five | ***** | Street | ~ 0.00 mi (green)",
                "None |  | Street | ~ 0.00 mi (green)"),
                rowsOf(Arrays.asList(place("a", "Zero", 0.0, 5000), place("b", "One", 1.0, 5001),
                        place("c", "Half", 0.5, 10000), place("d", "Three", 3.0, 10001),
                        place("e", "Five", 5.0, 0), place("f", "None", null, 0))));
    }

    /**
     * In landscape the whole name is kept; the list test in portrait shows the same name cut to
     * "The Long Black Coffee Roasters...".
     */
    @Test
    @Config(qualifiers = "land")
    public void longNamesAreCutOnlyInPortrait() {
        String name = "The Long Black Coffee Roasters of Concord";
        assertTrue(rowsOf(Arrays.asList(place("a", name, 4.0, 0))).get(0).startsWith(name + " |"));
    }

    @Test
    public void favouritesKeepOnePlacePerId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Before anything is saved, the list is null rather than empty.
        assertNull(Settings.getPlacesList(activity));
        Settings.addPlaceToPlaceList(activity, place("a", "First", 4.0, 0));
        // A second place with id a is not added, so the list ends with two places.
        Settings.addPlaceToPlaceList(activity, place("a", "Same id", 4.0, 0));
        Settings.addPlaceToPlaceList(activity, place("b", "Second", 4.0, 0));
        assertEquals(2, Settings.getPlacesList(activity).size());
        // Membership and removal go by id: a copy with another name and no rating still matches.
        assertTrue(Settings.isInPlaceList(activity, place("a", "Other copy", null, 0)));

        Settings.removePlaceFromPlaceList(activity, place("a", "Other copy", null, 0));
        List<PlaceItem> left = new ArrayList<PlaceItem>(Settings.getPlacesList(activity));
        assertEquals(1, left.size());
        assertEquals("Second", left.get(0).getName());
    }
}
