package com.zennemex.finder.near.me.starbucks.tim.hortons;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import com.google.android.gms.maps.model.Marker;
import com.zennemex.finder.near.me.starbucks.tim.hortons.util.map.CustomMapFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import maps.api.MapsApiServer;

/**
 * Sets up the device and the web-service stand-in the way a user's phone would be, starts the app
 * from its manifest and reads what its screens show. The start command and the tests share it.
 */
public class AppDriver {

    public static final double LAT = -33.828929, LNG = 151.088048;
    public static final File PLACES = new File("stubs/places.json");

    private static MapsApiServer server;

    public static void startWebService(File placesFile) throws IOException {
        stopWebService();
        server = new MapsApiServer(placesFile, 0);
        System.setProperty("maps.api.scheme", "http");
        System.setProperty("maps.api.authority", server.getAuthority());
    }

    /** Stops the stand-in; the app still points at its port, where nothing answers now. */
    public static void stopWebService() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A phone with Play services, GPS on at the given place, and a connected network (Robolectric's default). */
    public static void prepareDevice(double lat, double lng) {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(context().getPackageManager()).installPackage(playServices);
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The stand-in serving stubs/places.json, the device at LAT, LNG, and the app started and its list filled. */
    public static ActivityController<? extends Activity> startApp() throws Exception {
        startWebService(PLACES);
        prepareDevice(LAT, LNG);
        ActivityController<? extends Activity> controller = launch();
        waitUntil(() -> rows(list(controller.get(), 0)).size() > 0);
        return controller;
    }

    /** Starts the launcher activity that the manifest names, as the home screen would. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return launch(intent);
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity, intent).setup();
    }

    /** Taps a row of a list tab and starts the place screen that the tap asked for. */
    public static ActivityController<? extends Activity> openPlace(Activity activity, int page, int position) throws Exception {
        list(activity, page).performItemClick(null, position, position);
        return launch(shadowOf(activity).getNextStartedActivity());
    }

    /** The fragment of a tab of the screen's pager. */
    public static Fragment page(Activity activity, int page) {
        return ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
    }

    /** Picks a tab of the action bar, as a tap on it does. */
    public static void selectTab(Activity activity, int tab) {
        ((AppCompatActivity) activity).getSupportActionBar().setSelectedNavigationItem(tab);
        settle();
    }

    /** Runs the main thread until the condition holds, or ten seconds have passed. */
    public static boolean waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** Lets the answers already on their way arrive. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    public static ListView list(Activity activity, int page) {
        return (ListView) page(activity, page).getView().findViewById(R.id.places_list);
    }

    public static String emptyMessage(Activity activity, int page) {
        TextView empty = (TextView) ((View) list(activity, page).getParent()).findViewById(R.id.empty);
        return empty.getVisibility() == View.VISIBLE ? empty.getText().toString() : null;
    }

    /** Each row as the user reads it: name, stars, address and distance. */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        if (list.getVisibility() != View.VISIBLE) {
            return rows;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.place_name) + " | " + stars(row) + " | " + text(row, R.id.place_address)
                    + " | " + text(row, R.id.place_distance) + " " + colour(row.findViewById(R.id.place_distance)));
        }
        return rows;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The distance's background: green up to 5 km, orange up to 10 km, red past that. */
    private static String colour(View view) {
        int colour = ((ColorDrawable) view.getBackground()).getColor();
        return colour == Color.rgb(204, 255, 204) ? "(green)" : colour == Color.rgb(255, 229, 204) ? "(orange)" : "(red)";
    }

    private static String stars(View row) {
        StringBuilder stars = new StringBuilder();
        for (int id : new int[]{R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5}) {
            ImageView star = (ImageView) row.findViewById(id);
            if (star.getVisibility() == View.VISIBLE) {
                stars.append(sameImage(star.getDrawable(), R.drawable.star_full_small) ? "*"
                        : sameImage(star.getDrawable(), R.drawable.star_half_small) ? "+" : ".");
            }
        }
        return stars.toString();
    }

    private static boolean sameImage(Drawable drawable, int resId) {
        return shadowOf(drawable).getCreatedFromResId() == resId;
    }

    /** The markers on the map tab: title, snippet and position. */
    public static List<String> markers(Activity activity) {
        List<String> markers = new ArrayList<String>();
        for (Marker marker : ((CustomMapFragment) page(activity, 1)).getMap().getMarkers()) {
            markers.add(marker.getTitle() + (marker.getSnippet() != null ? " | " + marker.getSnippet() : "")
                    + String.format(" (%.5f, %.5f)", marker.getPosition().latitude, marker.getPosition().longitude));
        }
        return markers;
    }
}
