package com.zennemex.finder.near.me.starbucks.tim.hortons.places;

import static com.zennemex.finder.near.me.starbucks.tim.hortons.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class PlacesActivityTest {

    @After
    public void tearDown() {
        stopWebService();
    }

    @Test
    public void listsNearbyPlacesNearestFirstAndMarksThemOnTheMap() throws Exception {
        // The rows below change colour at 5 and 10 km: 3.74 mi (6.0 km) and 5.18 mi (8.3 km) are
        // orange, and 9.20 mi (14.8 km) is red; Drummoyne Wharf Cafe has no rating, so no stars
        // show.
        Activity activity = startApp().get();

        // both searches return the same places; each is listed once
        assertEquals(Arrays.asList(
                "Rhodes Corner Cafe | ****+ | 12 Walker St, Rhodes | ~ 0.19 mi (green)",
                "Harbour Bean Espresso Bar | ****. | 3 Shoreline Dr, Rhodes | ~ 0.75 mi (green)",
                "The Long Black Coffee Roasters... | ***+. | 88 Majors Bay Rd, Concord | ~ 1.55 mi (green)",
                "Parramatta River Cafe | ****+ | 1 Wharf Rd, Ermington | ~ 3.74 mi (orange)",
                "Ryde Bakery Cafe | **+.. | 5 Church St, Ryde | ~ 4.96 mi (orange)",
                "Drummoyne Wharf Cafe |  | 7 Bay St, Drummoyne | ~ 5.18 mi (orange)",
                "City Coffee House | ****+ | 200 George St, Sydney | ~ 9.20 mi (red)"), rows(list(activity, 0)));
        // Eight markers are expected: one for each of the seven listed places, plus the user's
        // marker, which comes last.
        List<String> markers = markers(activity);
        assertEquals(8, markers.size());
        assertTrue(markers.contains("Rhodes Corner Cafe | 12 Walker St, Rhodes (-33.82623, 151.08804)"));
        assertEquals("You are here (-33.82893, 151.08805)", markers.get(7));
    }

    @Test
    public void keepsTheNearestTwentyFiveOfBothSearches() throws Exception {
        // 20 places 3 to 5 km away come first in the file, so the wide search answers with them
        // alone; the 3000 m search adds 20 more within 1 km
        File file = File.createTempFile("places", ".json");
        // Builds 40 places due north of the device: indexes 0 to 19 lie 3000 to 4900 m away and
        // indexes 20 to 39 lie 50 to 1000 m away, and dividing by 111195 m per degree turns metres
        // into a latitude offset.
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < 40; i++) {
            double metres = i < 20 ? 3000 + 100 * i : 50 * (i - 19);
            json.append(i > 0 ? "," : "").append(String.format("{\"id\":\"p%d\",\"place_id\":\"p%d\",\"name\":\"Cafe %d\","
                    + "\"vicinity\":\"Street %d\",\"rating\":4.0,\"types\":[\"cafe\"],\"geometry\":{\"location\":"
                    + "{\"lat\":%f,\"lng\":%f}}}", i, i, i, i, LAT + metres / 111195, LNG));
        }
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(json.append("]").toString());
        }
        startWebService(file);
        prepareDevice(LAT, LNG);
        Activity activity = launch().get();
        waitUntil(() -> rows(list(activity, 0)).size() > 0);

        List<String> rows = rows(list(activity, 0));
        // 25 of the 40 remain: all 20 near ones, then the five nearest wide ones, Cafe 0 at 3000 m
        // through Cafe 4 at 3400 m.
        assertEquals(25, rows.size());
        // Nearest first: Cafe 20 at 50 m leads, and Cafe 39 at 1000 m is the 20th row.
        assertTrue(rows.get(0).startsWith("Cafe 20 |"));
        assertTrue(rows.get(19).startsWith("Cafe 39 |"));
        assertTrue(rows.get(24).startsWith("Cafe 4 |"));
    }

    @Test
    public void showsTheNoResultsMessageWhenNothingIsWithinTheRadius() throws Exception {
        startWebService(PLACES);
        // This spot is about two degrees west of the file's places, far outside a 30000 m radius.
        prepareDevice(-33.0, 149.0);
        Activity activity = launch().get();

        assertTrue(waitUntil(() -> emptyMessage(activity, 0) != null));
        assertEquals("No results were found - try increasing the Search Radius in the Settings", emptyMessage(activity, 0));
    }

    @Test
    public void checksGpsConnectionAndPlayServicesBeforeSearching() throws Exception {
        startWebService(PLACES);
        prepareDevice(LAT, LNG);
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        // GPS is switched off after prepareDevice, so a last known location exists, yet the app
        // still asks for GPS to be enabled.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity activity = launch().get();
        settle();
        assertEquals("GPS is disabled on your device. Would you like to enable it?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // No search ran, so there are neither rows nor the empty message.
        assertTrue(rows(list(activity, 0)).isEmpty());
        assertNull(emptyMessage(activity, 0));

        // reset clears the latest dialog, so each check sees only the dialog from the launch after
        // it.
        ShadowAlertDialog.reset();
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS is on again, so only the missing Play services package is new for this launch.
        shadowOf(context().getPackageManager()).deletePackage("com.google.android.gms");
        launch();
        assertEquals("Get Google Play services", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        ShadowAlertDialog.reset();
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for no connection; the Play services package is still
        // removed, and the latest dialog checked is the network one.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        assertEquals("Internet is disabled", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void showsTheErrorWhenTheWebServiceIsDown() throws Exception {
        startWebService(PLACES);
        stopWebService();
        prepareDevice(LAT, LNG);
        Activity activity = launch().get();

        assertTrue(waitUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals("No connection to the server - please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(list(activity, 0)).isEmpty());
    }

    @Test
    public void showsWhatTheNearSearchFoundWhenTheWideSearchFails() throws Exception {
        // the stand-in answers the 3000 m search; the 30000 m one answers last, first with a server
        // error, then with a reply that holds no results
        startWebService(PLACES);
        String standIn = System.getProperty("maps.api.authority");
        // A one-element array lets the handler lambda read the status that the loop sets.
        int[] wideStatus = {500};
        HttpServer front = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        front.setExecutor(Executors.newCachedThreadPool());
        front.createContext("/", exchange -> {
            boolean near = exchange.getRequestURI().getQuery().contains("radius=3000&");
            byte[] body = near ? new URL("http://" + standIn + exchange.getRequestURI()).openStream().readAllBytes()
                    : "{\"status\":\"INVALID_REQUEST\"}".getBytes("UTF-8");
            try {
                Thread.sleep(near ? 0 : 300);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Near answers are always 200, and the wide one uses the status the loop chose; the
            // content length is the body length.
            exchange.sendResponseHeaders(near ? 200 : wideStatus[0], body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        front.start();
        // The app now talks to this front server, and the http scheme set by startWebService still
        // holds.
        System.setProperty("maps.api.authority", "127.0.0.1:" + front.getAddress().getPort());
        prepareDevice(LAT, LNG);
        try {
            for (int status : new int[]{500, 200}) {
                wideStatus[0] = status;
                Activity activity = launch().get();
                // The three places within 3000 m survive either wide reply; the third, at 1.55 mi
                // (about 2.5 km), shows the near results were kept.
                assertTrue(waitUntil(() -> rows(list(activity, 0)).size() == 3));
                assertTrue(rows(list(activity, 0)).get(2).startsWith("The Long Black Coffee Roasters... |"));
                // Four markers: the three places and the user.
                assertEquals(4, markers(activity).size());
            }
            // The latest toast after both runs names status 500.
            assertEquals("The server answered with an error (status 500) - please try again later",
                    ShadowToast.getTextOfLatestToast());
        } finally {
            front.stop(0);
        }
    }
}
