/*
 * Shows one place in two tabbed pages, a place-details page and a map page, built by
 * SectionsPagerAdapter, with the action bar tabs and ViewPager kept in step. The place and,
 * optionally, the user's coordinates come from the Intent or from saved state. When the
 * coordinates are missing, a LocationClient is created. refreshScreen then connects it, and the
 * first fix from onConnected or onLocationChanged goes to updateAdapter before the client
 * disconnects. When coordinates are supplied, refreshScreen passes them straight to updateAdapter.
 * updateAdapter sends the location to the details fragment (item 0) and the map fragment (item 1).
 * A refresh runs once both fragments are attached, when the refresh menu action is chosen, and on
 * resume when the static refreshScreenOnResume flag is set.
 */
package com.zennemex.finder.near.me.starbucks.tim.hortons.place;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.zennemex.finder.near.me.starbucks.tim.hortons.CoffeeApplication;
import com.zennemex.finder.near.me.starbucks.tim.hortons.CoffeeNearMeActivity;
import com.zennemex.finder.near.me.starbucks.tim.hortons.PlaceSettings;
import com.zennemex.finder.near.me.starbucks.tim.hortons.R;
import com.zennemex.finder.near.me.starbucks.tim.hortons.Settings;
import com.zennemex.finder.near.me.starbucks.tim.hortons.api.model.places.search.PlaceItem;
import com.zennemex.finder.near.me.starbucks.tim.hortons.util.TrackerName;
import com.zennemex.finder.near.me.starbucks.tim.hortons.util.map.CustomMapFragment;
import com.zennemex.finder.near.me.starbucks.tim.hortons.util.map.MapObject;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;

/**
 * Shows a single place in tabs: its details and its location on a map.
 */
public class PlaceActivity extends CoffeeNearMeActivity implements ActionBar.TabListener,
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

    private static final boolean LOCATION_UPDATES = true;

    /**
     * Milliseconds between requested location updates; the fastest interval is set separately to 1
     * ms.
     */
    public static final int LOCATION_UPDATE_INTERVAL = 1000; // 1 sec

    /**
     * Static, so it is shared by all instances of this activity. It is set before opening settings
     * or when a precondition check fails, cleared in onCreate and onConnected, and read in
     * onResume to trigger a refresh.
     */
    private static boolean refreshScreenOnResume = false;

    private LocationClient mLocationClient;
    private LocationRequest mLocationRequest;
    private Location gpsLocation;
    private ProgressDialog pDialog;

    private double lat;
    private double lng;

    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;

    private Menu optionsMenu;
    /**
     * Mirrors the refresh spinner state so onPrepareOptionsMenu can restore it after the menu is
     * rebuilt.
     */
    private boolean currentlyMakingRequest = false;

    /**
     * Set by onAttachFragment and cleared in onStop; a refresh through onAttachFragment needs both
     * placeAttached and mapAttached to be true.
     */
    private boolean mapAttached = false;
    private boolean placeAttached = false;
    private boolean refreshedScreenAfterFragmentsAttached = false;


    PlaceItem placeItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_place);
        // Clears any request left by an earlier instance, because this instance refreshes once its
        // fragments attach.
        refreshScreenOnResume = false;

        // Load ads into Banner Views
        AdView bannerAdView = (AdView) findViewById(R.id.adView);
        if (Settings.SHOW_ADS) {
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAdView.loadAd(adRequest);
        } else {
            bannerAdView.setVisibility(View.GONE);
        }


        try {
            //get place info
            Intent intent = getIntent();
            placeItem = (PlaceItem) intent.getSerializableExtra(Settings.BUNDLE_NAME_PLACE);
            // The out-of-range value means "not supplied".
            lat = intent.getDoubleExtra(Settings.BUNDLE_LAT, Settings.LAT_OUT_OF_RANGE);
            lng = intent.getDoubleExtra(Settings.BUNDLE_LNG, Settings.LNG_OUT_OF_RANGE);

            // Either coordinate equal to its out-of-range default counts as "not supplied". In
            // that case the location client is created, and whether it exists decides which branch
            // refreshScreen takes.
            if (lat == Settings.LAT_OUT_OF_RANGE || lng == Settings.LNG_OUT_OF_RANGE) {
                mLocationClient = new LocationClient(this, this, this);
                mLocationRequest = LocationRequest.create();
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                mLocationRequest.setInterval(LOCATION_UPDATE_INTERVAL);
                // A fastest interval of 1 ms accepts updates as often as the location service
                // delivers them.
                mLocationRequest.setFastestInterval(1);
            }

        } catch (Exception exc) {
            Log.d("error getting place", ": " + exc.toString());
        }

        // Saved state overrides the Intent values after recreation; the location client, however,
        // was already decided from the Intent values above.
        if (savedInstanceState != null) {
            placeItem = (PlaceItem) savedInstanceState.getSerializable(Settings.BUNDLE_NAME_PLACE);
            lat = savedInstanceState.getDouble(Settings.BUNDLE_LAT, Settings.LAT_OUT_OF_RANGE);
            lng = savedInstanceState.getDouble(Settings.BUNDLE_LNG, Settings.LNG_OUT_OF_RANGE);
        }

        // Copies the geometry coordinates as floats, plus the name and vicinity as title and
        // snippet, into the PlaceItem so it can be drawn as a MapObject by updateAdapter.
        placeItem.setLat(placeItem.getGeometry().getLocation().getLat().floatValue());
        placeItem.setLng(placeItem.getGeometry().getLocation().getLng().floatValue());
        placeItem.setMarkerTitle(placeItem.getName());
        placeItem.setSnippet(placeItem.getVicinity());

        // Set up the action bar.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        if (placeItem != null) {
            actionBar.setTitle(placeItem.getName());
        }

        // Create the adapter that will return a fragment for each
        // section of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), placeItem, lat, lng);

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Swiping to a page selects the matching tab; onTabSelected drives the opposite direction.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
            }
        });

        // For each of the sections in the app, add a tab to the action bar.
        for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
            actionBar.addTab(actionBar.newTab()
                    .setText(mSectionsPagerAdapter.getPageTitle(i))
                    .setTabListener(this));
        }

        // Fragments restored by the fragment manager during super.onCreate can attach before the
        // adapter exists, when onAttachFragment skips its refresh, so the refresh is done here
        // instead.
        if (!refreshedScreenAfterFragmentsAttached && allFragmentsAttached()) {
            refreshedScreenAfterFragmentsAttached = true;
            refreshScreen();
        }


    }

    @Override
    public void onResume() {
        super.onResume();

        /**
         * Google Analytics Tracker
         */
        CoffeeApplication coffeeApplication = (CoffeeApplication) getApplication();
        Tracker t = coffeeApplication.getTracker(TrackerName.APP_TRACKER);
        t.setScreenName("Place Screen");
        t.send(new HitBuilders.AppViewBuilder().build());


        // Set before opening settings or after failed checks, so returning here reloads with the
        // current settings or GPS state.
        if (refreshScreenOnResume) {
            refreshScreen();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        if (fragment instanceof CustomMapFragment) {
            mapAttached = true;
        } else if (fragment instanceof PlaceFragment) {
            placeAttached = true;
        }

        // Refreshes each time both fragments are attached, but only once the adapter exists,
        // because updateAdapter reads fragments from it.
        if (allFragmentsAttached()) {
            if (mSectionsPagerAdapter != null) {
                refreshedScreenAfterFragmentsAttached = true;
                refreshScreen();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the same keys that onCreate reads back from savedInstanceState.
        savedInstanceState.putSerializable(Settings.BUNDLE_NAME_PLACE, placeItem);
        savedInstanceState.putDouble(Settings.BUNDLE_LAT, lat);
        savedInstanceState.putDouble(Settings.BUNDLE_LNG, lng);

    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Re-applies the stored request state, because the refresh item's action view is set up
        // again whenever the menu is prepared.
        setRefreshActionButtonState(currentlyMakingRequest);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept for setRefreshActionButtonState. Before it exists, that method only
        // records the state.
        this.optionsMenu = menu;
        getMenuInflater().inflate(R.menu.place, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Handle option select commands here
     *
     * @param item the selected option
     * @return success of the command
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean success = true;

        switch (item.getItemId()) {

            case android.R.id.home:
                // The Home/Up button goes back.
                onBackPressed();
                break;

            case R.id.menuRefresh:
                refreshScreen();
                break;

            case R.id.action_settings:
                // Set before leaving so onResume refreshes with whatever the settings screen
                // changed.
                refreshScreenOnResume = true;
                loadSettingsActivity();
                break;

            default:
                success = super.onOptionsItemSelected(item);
        }

        return success;
    }

    /**
     * Load the Settings Activity
     */
    public void loadSettingsActivity() {
        Intent i = new Intent(this, PlaceSettings.class);
        startActivity(i);
    }


    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // When the given tab is selected, switch to the corresponding page in
        // the ViewPager.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }


    @Override
    public void setRefreshActionButtonState(boolean refreshing) {

        // The state is stored first so it survives even when the menu or refresh item is not
        // available yet.
        currentlyMakingRequest = refreshing;
        if (optionsMenu != null) {
            final MenuItem refreshItem = optionsMenu.findItem(R.id.menuRefresh);
            if (refreshItem != null) {
                if (refreshing) {
                    // While a request runs, the refresh item shows the indeterminate progress
                    // layout in place of its icon; null restores the icon.
                    refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
                } else {
                    refreshItem.setActionView(null);
                }
            }
        }
    }


    /**
     * Creates an alert dialog to prompt the user to turn on their GPS
     */
    private void showGPSDisabledAlertToUser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed by back or outside touch, so the user must choose between
        // the location settings screen and Cancel.
        alertDialogBuilder
                .setMessage("GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Go to Settings Page To Enable GPS",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent callGPSSettingIntent = new Intent(
                                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /*
    * Called when the Activity is no longer visible at all.
    * Stop updates and disconnect.
    */
    @Override
    protected void onStop() {
        super.onStop();
        // Disconnects only when the client was created; the progress dialog is also dismissed only
        // in this branch.
        if (mLocationClient != null) {
            mLocationClient.disconnect();
            if (pDialog != null) {
                pDialog.hide();
                pDialog.cancel();
            }
        }
        // Both flags are cleared, so a refresh through onAttachFragment waits until both fragments
        // attach again.
        mapAttached = false;
        placeAttached = false;
    }


    /**
     * Kills the progress bar when we navigate away for the refresh screen
     */
    @Override
    public void onPause() {
        super.onPause();
        if (pDialog != null) {
            pDialog.hide();
            pDialog.cancel();
        }
    }

    /*
     * Called by Location Services when the client disconnects.
     */
    @Override
    public void onDisconnected() {
        Log.d("GPS TRACK", "Place Disconnected!");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(this, "Unable to Connect, please check your GPS settings - Connection Failure : " + connectionResult.getErrorCode(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the first fix is used: it is sent to the fragments and location services are
        // stopped. Any exception is swallowed, so a failure leaves the screen as it was.
        try {
            gpsLocation = location;
            updateAdapter(gpsLocation.getLatitude(), gpsLocation.getLongitude());
            stopLocationServices();
        } catch (Exception exc) {
        }
    }

    /**
     * Called by Location Services when the request to connect the
     * client finishes successfully. At this point, you can
     * request the current location or start periodic updates
     */
    @Override
    public void onConnected(Bundle dataBundle) {
        // A successful connection satisfies any pending resume refresh, so the flag is cleared.
        refreshScreenOnResume = false;
        // The last known location gives an immediate answer; when it is null, periodic updates are
        // requested and onLocationChanged handles the first fix.
        if (mLocationClient.getLastLocation() != null) {
            gpsLocation = mLocationClient.getLastLocation();
            updateAdapter(gpsLocation.getLatitude(), gpsLocation.getLongitude());
            stopLocationServices();
        } else {
            //use locations requests instead
            mLocationClient.requestLocationUpdates(mLocationRequest, this);
        }
    }

    /**
     * Stops any current location services and disconnects.
     * Then refreshes the location services.  This will start a new
     * Location Request
     */
    private void refreshGPS() {
        // Disconnecting first means connect starts a fresh cycle that ends in onConnected.
        stopLocationServices();
        try {
            // Connect the client.
            if (Settings.checkInternet(this)
                    && Settings.checkPlayServices(this)
                    && Settings.checkGPS(this)) {
                setRefreshActionButtonState(true);
                mLocationClient.connect();
            } else {
                refreshScreenOnResume = true;
                setRefreshActionButtonState(false);
            }
        } catch (Exception exc) {
            // errors while connecting are ignored
        }
    }

    /**
     * Refresh all the components of the screen
     */
    public void refreshScreen() {
        // Without a client the coordinates given to the activity are used; with the out-of-range
        // "not supplied" value nothing is updated.
        if (mLocationClient != null) {
            refreshGPS();
        } else {
            setRefreshActionButtonState(true);
            // Coordinates still at their out-of-range defaults are not sent, so the fragments keep
            // their current data.
            if(lat!=Settings.LAT_OUT_OF_RANGE && lng!=Settings.LNG_OUT_OF_RANGE) {
                updateAdapter(lat, lng);
            }
        }
    }

    /**
     * Passes the given coordinates to the place and map fragments and refreshes them
     */
    private void updateAdapter(double lat, double lng) {
        // Used by the map fragment as the user's position; the "GPS" string is only the provider
        // label.
        final Location location = new Location("GPS");
        location.setLatitude(lat);
        location.setLongitude(lng);

        mSectionsPagerAdapter.setLat(lat);
        mSectionsPagerAdapter.setLng(lng);
        // Item 0 must be a PlaceFragment and item 1 a CustomMapFragment, or these casts throw
        // ClassCastException.
        PlaceFragment placeFragment = (PlaceFragment) mSectionsPagerAdapter.getItem(0);
        placeFragment.setUserLat(lat);
        placeFragment.setUserLng(lng);
        placeFragment.refreshPage();

        CustomMapFragment customMapFragment = (CustomMapFragment) mSectionsPagerAdapter.getItem(1);
        customMapFragment.setUserLocation(location);
        // Double-brace initialization builds a one-element list, so the map shows only this
        // activity's place.
        customMapFragment.setMapObjects(new ArrayList<MapObject>() {{
            add(placeItem);//set place of this activity
        }});
        customMapFragment.refreshCustomMap();

    }

    /**
     * Stops Location Services
     */
    private void stopLocationServices() {
        // Destroy the current location client
        if (mLocationClient != null) {
            // Each call has its own try, so a failure removing updates still lets disconnect run;
            // a client that is not connected is left alone.
            if (mLocationClient.isConnected()) {
                try {
                    mLocationClient.removeLocationUpdates(this);
                } catch (Exception exc) {
                    Log.e("stopLocationServices", exc.getMessage());
                }

                try {
                    mLocationClient.disconnect();
                } catch (Exception exc) {
                    Log.e("stopLocationServices", exc.getMessage());
                }

            }
        }
    }

    /**
     * A refresh is attempted only when both the place and map fragments have reported attachment.
     */
    private boolean allFragmentsAttached() {
        return mapAttached && placeAttached;
    }


}
