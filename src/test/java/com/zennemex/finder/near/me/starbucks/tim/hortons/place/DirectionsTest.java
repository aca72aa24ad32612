package com.zennemex.finder.near.me.starbucks.tim.hortons.place;

import static com.zennemex.finder.near.me.starbucks.tim.hortons.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.zennemex.finder.near.me.starbucks.tim.hortons.util.map.CustomMapFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DirectionsTest {

    @After
    public void tearDown() {
        stopWebService();
    }

    @Test
    public void tappingThePlacesInfoWindowDrawsTheRouteFromTheUser() throws Exception {
        Activity place = openPlace(startApp().get(), 0, 1).get();
        selectTab(place, 1);
        GoogleMap map = ((CustomMapFragment) page(place, 1)).getMap();

        // Marker 1 is the user's position, which comes second as on the place screen, so no route
        // is drawn.
        map.clickInfoWindow(map.getMarkers().get(1));
        settle();
        assertTrue(map.getPolylines().isEmpty());

        map.clickInfoWindow(map.getMarkers().get(0));
        assertTrue(waitUntil(() -> map.getPolylines().size() == 1));
        Polyline route = map.getPolylines().get(0);
        assertEquals(2, route.getPoints().size());
        LatLng end = route.getPoints().get(1);
        // The second point is the place, at the device's latitude and 0.013° further east.
        assertEquals(-33.828929, end.latitude, 1e-5);
        assertEquals(151.101048, end.longitude, 1e-5);
        // At this latitude 0.013° of longitude is about 1.2 km, or 0.75 mi, which the toast shows
        // to one decimal as 0.7 mi.
        assertEquals("Straight line: 0.7 mi, 2 mins", ShadowToast.getTextOfLatestToast());
        assertEquals(2, map.getMarkers().size());

        // commit writes the unit at once and the next tap reads it, so no relaunch is needed.
        PreferenceManager.getDefaultSharedPreferences(place).edit().putString("distanceType", "km").commit();
        map.clickInfoWindow(map.getMarkers().get(0));
        assertTrue(waitUntil(() -> ShadowToast.getTextOfLatestToast().equals("Straight line: 1.2 km, 2 mins")));

        // The app keeps the stopped server's address, so the request meets a closed port.
        stopWebService();
        map.clickInfoWindow(map.getMarkers().get(0));
        assertTrue(waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("No connection to the server")));
    }
}
