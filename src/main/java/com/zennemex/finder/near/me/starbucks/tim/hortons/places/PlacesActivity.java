/*
 * Shows nearby places in a list tab and a map tab, first getting the user's position from a Play
 * services LocationClient and then querying GooglePlaceSearchApi. refreshGPS creates and connects
 * the client. onConnected uses the last known fix or subscribes to updates, and onLocationChanged
 * takes the first update; either path stops location services and calls getPlaces. getPlaces sends
 * one or two searches, and each result comes back through setPlaces, which merges them into a
 * shared set. Once every expected call has reported, setPlaces sorts the places, keeps at most 25
 * and pushes them to both pager fragments; a search intent or a settings visit sets flags that
 * make onResume run the cycle again.
 */
package com.zennemex.finder.near.me.starbucks.tim.hortons.places;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zennemex.finder.near.me.starbucks.tim.hortons.CoffeeApplication;
import com.zennemex.finder.near.me.starbucks.tim.hortons.PlaceSettings;
import com.zennemex.finder.near.me.starbucks.tim.hortons.R;
import com.zennemex.finder.near.me.starbucks.tim.hortons.Settings;
import com.zennemex.finder.near.me.starbucks.tim.hortons.api.GooglePlaceSearchApi;
import com.zennemex.finder.near.me.starbucks.tim.hortons.api.model.places.search.PlaceItem;
import com.zennemex.finder.near.me.starbucks.tim.hortons.api.model.places.search.PlaceItemComparator;
import com.zennemex.finder.near.me.starbucks.tim.hortons.place.PlaceActivity;
import com.zennemex.finder.near.me.starbucks.tim.hortons.util.AppRater;
import com.zennemex.finder.near.me.starbucks.tim.hortons.util.TrackerName;
import com.zennemex.finder.near.me.starbucks.tim.hortons.util.map.CustomMapFragment;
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
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class PlacesActivity extends ActionBarActivity 
implements ActionBar.TabListener, PlacesFragment.OnPlacesFragmentListener,
GooglePlayServicesClient.ConnectionCallbacks,
GooglePlayServicesClient.OnConnectionFailedListener,
LocationListener {

	// ---------------------------------------------------------------------------------------------------------------------------------
	// Constants
	public final static int LOCATION_UPDATE_INTERVAL = 1000;

	private final static boolean LOCATION_UPDATES = true;

	/**
	 * Default place types; getPlaces sends this list whenever queryString is null or empty.
	 */
	public static List<String> allFoodPlaceTypes = new ArrayList<String>() {{
		add("cafe");
	}};

	/**
	 * Names offered as search suggestions; each entry's index becomes its cursor _id and is the
	 * position onSuggestionClick reads back.
	 */
	public static List<String> allFoodPlaceSuggestions = new ArrayList<String>() {{
		add("Cafe");
		add("Fast Food");
		add("Food");
		add("Meal Takeaway");
		add("Restaurants");
	}};

	// ---------------------------------------------------------------------------------------------------------------------------------
	// Locations Update Fields Variables
	private LocationClient mLocationClient;
	private LocationManager mLocationManager;
	private LocationRequest mLocationRequest;
	/**
	 * Static, so it carries over between instances. It is set when a location check fails or
	 * settings are opened, making the next onResume call refreshGPS, and it is cleared in onCreate
	 * and onConnected.
	 */
	private static boolean refreshGPSOnResume = false;
	/**
	 * The fix used for searches, distances and the map; it is null until a location arrives, and
	 * getPlaces sends nothing while it is null.
	 */
	public Location userLocation;

	// ---------------------------------------------------------------------------------------------------------------------------------
	// View and Controlling Fields
	private ProgressDialog pDialog;
	private SectionsPagerAdapter mSectionsPagerAdapter;
	private ViewPager mViewPager;
	private Menu optionsMenu;
	/**
	 * Mirrors the refresh spinner state so onPrepareOptionsMenu can restore it when the menu is
	 * rebuilt.
	 */
	private boolean currentlyMakingRequest = false;
	/**
	 * Set by onAttachFragment and reset in onStop; both this and placesAttached must be true
	 * before an attach triggers refreshGPS.
	 */
	private boolean mapAttached = false;
	private boolean placesAttached = false;
	private boolean refreshedScreenAfterFragmentsAttached = false;

	// ---------------------------------------------------------------------------------------------------------------------------------
	// Search Variables
	private String queryString;
	private ArrayList<String> placeTypes;
	/**
	 * The expected count is set before any request is sent, and numberOfCallsMade counts
	 * responses; setPlaces only updates the screen when the two are equal.
	 */
	private int numberOfCallsMade = 0, numberOfCallsNeedToBeMade = 0;
	private boolean gotSearchIntent = false;
	/**
	 * Collects the results of the overlapping small-radius and large-radius searches; a place
	 * returned by both is kept once, as far as PlaceItem's equals and hashCode treat the two as
	 * equal.
	 */
	private HashSet<PlaceItem> placesSet = new HashSet<PlaceItem>();

	// ---------------------------------------------------------------------------------------------------------------------------------
	// Overridden Methods
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_places);

		// Reset so a flag left by an earlier instance does not cause an extra refresh on the first
		// onResume.
		refreshGPSOnResume = false;
		try {
			// Any exception from the rating prompt is swallowed so it cannot stop the screen from
			// starting.
			AppRater.app_launched(this);
		} catch (Exception e){}

		AdView mAdView = (AdView) findViewById(R.id.adView);
		if(Settings.SHOW_ADS){
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		} else {
			mAdView.setVisibility(View.GONE);
		}

		// set default list as all cafes
		try {
			// The cast works because the static list is an anonymous ArrayList subclass; the field
			// refers to that shared list itself.
			placeTypes = (ArrayList<String>) allFoodPlaceTypes;
		}catch(Exception e){}

		// restore the place types from the saved state
		if(savedInstanceState != null){
			// Replaces the default with the types saved by onSaveInstanceState. If the key is
			// absent this yields null, and getPlaces then sends nothing unless a query is set.
			placeTypes = savedInstanceState.getStringArrayList(Settings.BUNDLE_NAME_PLACE_TYPES);
		}

		// Set up the action bar.
		final ActionBar actionBar = getSupportActionBar();

		// get the search term if there is one
		handleIntent(getIntent());

		actionBar.setTitle(getString(R.string.app_name));
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayHomeAsUpEnabled(false);

		// Built after the saved-state restore so the adapter receives the final placeTypes.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), placeTypes);

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// Keeps the selected tab in step when the user swipes; onTabSelected handles the opposite
		// direction.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}
		});

		// For each of the sections in the app, add a tab to the action bar.
		for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
			actionBar.addTab(actionBar.newTab().setText(mSectionsPagerAdapter.getPageTitle(i)).setTabListener(this));
		}

		// With saved state, restored fragments attach during super.onCreate, before
		// mSectionsPagerAdapter exists, so onAttachFragment skips the refresh then; this check
		// covers that case.
		if (!this.refreshedScreenAfterFragmentsAttached && this.allFragmentsAttached()){
			this.refreshedScreenAfterFragmentsAttached = true;
			this.refreshGPS();
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment){
		super.onAttachFragment(fragment);
		if (fragment instanceof CustomMapFragment){
			this.mapAttached = true;
		}else if (fragment instanceof PlacesFragment){
			this.placesAttached= true;
		}

		// The adapter check skips attaches that happen during super.onCreate. Every later attach
		// while both flags are true starts another refresh.
		if (this.mapAttached && this.placesAttached && mSectionsPagerAdapter != null){
			this.refreshedScreenAfterFragmentsAttached = true;
			this.refreshGPS();
		}
	}

	//---------------------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);
	}

	//---------------------------------------------------------------------------------------------------------------------------------
	private void handleIntent(Intent intent) {
		// Only search intents are recorded; the flag makes the next onResume start a fresh
		// location and search cycle with the new query.
		if(Intent.ACTION_SEARCH.equals(intent.getAction())) {
			queryString = intent.getStringExtra(SearchManager.QUERY);
			this.gotSearchIntent = true;
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState){
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putStringArrayList(Settings.BUNDLE_NAME_PLACE_TYPES, this.placeTypes);
	}

	//---------------------------------------------------------------------------------------------------------------------------------
	private void getPlaces(){
		// clear the set again, this is so we don't get duplicates being added if they refresh the results
		if (placesSet != null){
			placesSet.clear();
		}
		// The counters are reset before any request is sent; the expected count of 1 stands for
		// the main call at the user's radius.
		numberOfCallsMade = 0; numberOfCallsNeedToBeMade = 1;
		if(userLocation != null){
			GooglePlaceSearchApi placeSearchApi = new GooglePlaceSearchApi(this);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			int userSelectedRadius = prefs.getInt(PlaceSettings.PREFERENCE_SEARCH_RADIUS, PlaceSettings.DEFAULT_SEARCH_RADIUS);
			// When the preferred radius exceeds this value, an extra search at 3000 is sent first
			// and the expected count rises. For example, a radius of 5000 sends searches at 3000
			// and 5000 and expects 2 responses.
			int nearByRadius = 3000;

			// A non-empty query takes priority over the place type list.
			if(queryString != null && !queryString.equals("")) {// if we got a search, search by the query text
				if (userSelectedRadius > nearByRadius){
					numberOfCallsNeedToBeMade++;
					placeSearchApi.loadApi(userLocation.getLatitude(), userLocation.getLongitude(), nearByRadius, queryString);
				}
				placeSearchApi.loadApi(userLocation.getLatitude(), userLocation.getLongitude(), userSelectedRadius, queryString);
			} else if (placeTypes != null && placeTypes.size() > 0){
				if (userSelectedRadius > nearByRadius){
					numberOfCallsNeedToBeMade++;
					placeSearchApi.loadApi(userLocation.getLatitude(), userLocation.getLongitude(), nearByRadius, placeTypes);
				}
				placeSearchApi.loadApi(userLocation.getLatitude(), userLocation.getLongitude(), userSelectedRadius, placeTypes);
			} else {
				Log.e("error", "I have no idea what type of place search you want to make");
			}
		}
	}

	//---------------------------------------------------------------------------------------------------------------------------------
	public synchronized void setPlaces(List<PlaceItem> inplaces){
		// A null response (a failed search) still uses up one expected call, and when it is the
		// last one, what the other calls merged is shown.
		numberOfCallsMade++;
		// Null responses that are not the last one are skipped. Non-null lists are merged and
		// prepared on arrival, but nothing is shown until the final expected response; with two
		// expected calls, the first list is held until the second comes back.
		if(inplaces != null || numberOfCallsMade == numberOfCallsNeedToBeMade) {
			// add places to set
			if(inplaces != null) placesSet.addAll(inplaces);

			// put the set into the list to sort
			List<PlaceItem> allPlacesInSet = new ArrayList<PlaceItem>(placesSet);

			// Fills in each place's map fields and distance and sorts by the saved order; this
			// needs userLocation to be non-null.
			allPlacesInSet = this.placeListToMapObjectList(allPlacesInSet);

			// Only the first 25 places after sorting are kept; for example, 40 merged places
			// sorted by distance leave the 25 nearest.
			if (allPlacesInSet.size() > 25){
				allPlacesInSet = new ArrayList<PlaceItem>(allPlacesInSet.subList(0, 25));
			}
			PlacesFragment pf = (PlacesFragment) mSectionsPagerAdapter.getItem(0);
			if(numberOfCallsMade == numberOfCallsNeedToBeMade) {
				// The spinner is turned off only after the final expected response.
				setRefreshActionButtonState(false);
				if(allPlacesInSet == null || allPlacesInSet.size()==0) {
					pf.showNoResultsMessage(null);
				} else {
					pf.hideNoResultsMessage();
					pf.refreshList(allPlacesInSet);
					
					// now that we have the places returned, set them in the map view too
					CustomMapFragment mapFrag = (CustomMapFragment) mSectionsPagerAdapter.getItem(1);
					// setMapObjects takes an ArrayList, hence the instanceof check and the raw
					// cast; the sorted list here is an ArrayList.
					if (mapFrag != null && userLocation != null && allPlacesInSet instanceof ArrayList){
						mapFrag.setMapObjects((ArrayList) allPlacesInSet);
						mapFrag.setUserLocation(userLocation);
						mapFrag.refreshCustomMap();
					}
				}

			}
		}
	}

	//---------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void loadPlaceActivity(PlaceItem p) {
		Intent i = new Intent(this, PlaceActivity.class);
		try {
			// Any failure, such as userLocation being null, is swallowed and no screen opens.
			i.putExtra(Settings.BUNDLE_NAME_PLACE, p);
			i.putExtra(Settings.BUNDLE_LAT, userLocation.getLatitude());
			i.putExtra(Settings.BUNDLE_LNG, userLocation.getLongitude());
			startActivity(i);
		}catch(Exception e){}
	}

	//---------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onResume(){
		super.onResume();
		Tracker t = ((CoffeeApplication) this.getApplication()).getTracker(TrackerName.APP_TRACKER);
		t.setScreenName("Places Screen");
		t.send(new HitBuilders.AppViewBuilder().build());
		// Restarts the location cycle when a settings visit or failed check set the flag, or when
		// a search intent arrived; the intent flag is then cleared so it acts once.
		if (PlacesActivity.refreshGPSOnResume || this.gotSearchIntent){
			this.refreshGPS();
			this.gotSearchIntent = false;
		}
	}

	//---------------------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onStart(){
		super.onStart();
	}

	//---------------------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onStop(){
		super.onStop();
		this.stopLocationServices();
		if (pDialog != null) {
			pDialog.hide();
			pDialog.cancel();
		}
		// Cleared so the attach pass after a restart can trigger a refresh again.
		this.mapAttached = false;
		this.placesAttached = false;
	}

	@Override
	public void onPause(){
		super.onPause();
		if (pDialog != null)
		{
			pDialog.hide(); pDialog.cancel();
		}
	}

	//---------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onConnected(Bundle dataBundle) {
		try {
			PlacesActivity.refreshGPSOnResume = false;
			// A cached fix is used at once; otherwise updates are requested, and onLocationChanged
			// takes the first one.
			if (mLocationClient.getLastLocation() != null){
				userLocation = mLocationClient.getLastLocation();
				// Disconnecting before the search means only one fix is used per refresh.
				this.stopLocationServices();
				this.getPlaces();
			}else {
				mLocationClient.requestLocationUpdates(mLocationRequest, this);
			}
		}catch(Exception e){}
	}

	@Override
	public void onDisconnected() { }

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult){
		Toast.makeText(this,
				"Unable to Connect, please check your GPS settings - Connection Failure : " +
						connectionResult.getErrorCode(),
						Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLocationChanged(Location location) {
		try {
			// Stopping updates here makes the first update end the cycle, so later location
			// changes do not re-run the search.
			userLocation = location;
			this.stopLocationServices();
			this.getPlaces();
		}catch(Exception e){}
	}

	//---------------------------------------------------------------------------------------------------------------------------------
	// Menu overridden methods
	@Override 
	public boolean onPrepareOptionsMenu(Menu menu){
		setRefreshActionButtonState(currentlyMakingRequest);
		return true;
	}

	//Handles the creation of the menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so setRefreshActionButtonState can find the refresh item; until this runs, that
		// method only records the state.
		optionsMenu = menu;
		getMenuInflater().inflate(R.menu.places, menu);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

		MenuItem actionMenuItem = menu.findItem(R.id.places_search);
		if (actionMenuItem == null){
			Log.e("searchView is null", "1Search view is null");
		}

		final SearchView searchView = (SearchView) MenuItemCompat.getActionView(actionMenuItem);

		if (searchView == null){
			Log.e("searchView is null", "2Search view is null");
		}

		searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));

		EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
		searchEditText.setTextColor(Color.WHITE);
		searchEditText.setHintTextColor(Color.WHITE);

		String[] columns = {"_id","text"};

		// A single row array is refilled for each suggestion; row[0] holds the index, so _id and
		// click position line up with allFoodPlaceSuggestions.
		Object[] row = {0,"default"};

		// build the suggestion rows from the list of food place suggestions
		MatrixCursor suggestionCursor = new MatrixCursor(columns);
		for (int i = 0; i < PlacesActivity.allFoodPlaceSuggestions.size(); i++) {
			row[0] = i;
			row[1] = PlacesActivity.allFoodPlaceSuggestions.get(i);
			suggestionCursor.addRow(row);
		}

		SearchSuggestionAdapter searchSuggestionAdapter = new SearchSuggestionAdapter(this, suggestionCursor, PlacesActivity.allFoodPlaceSuggestions);

		searchView.setSuggestionsAdapter(searchSuggestionAdapter);

		searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
			@Override
			public boolean onSuggestionSelect(int position) {

				return false;
			}

			@Override
			public boolean onSuggestionClick(int position) {
				// The click position indexes the static suggestion list directly, matching the _id
				// given to each row.
				String suggestion = PlacesActivity.allFoodPlaceSuggestions.get(position);
				try {
					// A null current focus throws here, and the exception is ignored.
					PlacesActivity.this.getCurrentFocus().clearFocus();
				}catch(Exception e) {}

				// Passing true submits the query as well as filling it in.
				searchView.setQuery(suggestion, true);
				return true;
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	//---------------------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();

		// handle item selection
		switch (item.getItemId()) {	
		case R.id.action_settings:
			// Makes onResume reload the location and results after returning from settings, where
			// the search radius preference may change.
			PlacesActivity.refreshGPSOnResume = true;
			loadSettingsActivity();
			break;
		case R.id.menuRefresh:
			refreshGPS();
			break;
		case R.id.menuSortName:
			try {
				// Each sort choice is stored under sortType and read back by
				// placeListToMapObjectList; getPlaces then re-runs the searches with the current
				// userLocation.
				editor.putString("sortType","name");
				editor.commit();
				this.getPlaces();
			}catch (Exception e){}
			break;
		case R.id.menuSortDistance:
			try {
				editor.putString("sortType","distance");
				editor.commit();
				this.getPlaces();
			}catch (Exception e){}
			break;
		case R.id.menuSortRating:
			try {
				editor.putString("sortType","rating");
				editor.commit();
				this.getPlaces();
			}catch (Exception e){}
			break;
		case R.id.menuSortRelevance:
			try {
				editor.putString("sortType","relevance");
				editor.commit();
				this.getPlaces();
			}catch (Exception e){}
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	//---------------------------------------------------------------------------------------------------------------------------------
	public void loadSettingsActivity() {
		Intent i = new Intent(this, PlaceSettings.class);
		startActivity(i);
	}

	//---------------------------------------------------------------------------------------------------------------------------------
	// Action bar/Tab methods 
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// When the given tab is selected, switch to the corresponding page in
		// the ViewPager.
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) { }

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) { }

	//---------------------------------------------------------------------------------------------------------------------------------
	// Other Functions

	// The action bar state that shows if they are currently loading or refreshing
	public void setRefreshActionButtonState(boolean refreshing) {
		// The state is recorded even before the menu is built, so onPrepareOptionsMenu can apply
		// it later.
		currentlyMakingRequest = refreshing;
		if (optionsMenu == null) {
			return;
		}

		final MenuItem refreshItem = optionsMenu.findItem(R.id.menuRefresh);
		if (refreshItem != null) {
			if (refreshing) {
				// The progress layout replaces the refresh icon while loading; setting null
				// restores the icon.
				refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			} else {
				refreshItem.setActionView(null);
			}
		}
	}

	//---------------------------------------------------------------------------------------------------------------------------------
	// refresh the gps
	private void refreshGPS() {
		// Drops any earlier client first so an old connection cannot deliver a second fix.
		this.stopLocationServices();
		try {
			// If the network, Play services or GPS check fails, the flag makes the next onResume
			// try again and the spinner is cleared.
			if (!Settings.checkInternet(this) || !Settings.checkPlayServices(this) || !Settings.checkGPS(this)) {
				PlacesActivity.refreshGPSOnResume = true;
				setRefreshActionButtonState(false);
				return;
			}
			setRefreshActionButtonState(true);
			// The activity serves as connection callback and failure listener, and later as
			// location listener. The request is built before connect so onConnected can pass it to
			// requestLocationUpdates.
			mLocationClient = new LocationClient(this, this, this);
			mLocationRequest = LocationRequest.create();
			mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			mLocationRequest.setInterval(PlacesActivity.LOCATION_UPDATE_INTERVAL);
			// A fastest interval of 1 ms accepts updates as soon as they come; only the first one
			// is used.
			mLocationRequest.setFastestInterval(1);
			mLocationClient.connect();
		}catch(Exception e){
		}
	}

	//-------------------------------------------------------------------------------------------------
	private void stopLocationServices() {
		// Updates are removed and the client disconnected only while it is connected; the
		// reference is dropped either way, so refreshGPS always builds a new client.
		if (mLocationClient != null && mLocationClient.isConnected()) {
			try {
				mLocationClient.removeLocationUpdates(this);
			}catch (Exception e){
				Log.e("stopLocationServices", e.getMessage());
			}
			try {
				mLocationClient.disconnect();
			}catch(Exception e){
				Log.e("stopLocationServices", e.getMessage());
			}
		}
		mLocationClient = null;
	}

	// check to see if both fragments are attached
	private boolean allFragmentsAttached() {
		return this.mapAttached && this.placesAttached;
	}

	/**
	 * Copies each place's geometry into its map coordinates, sets the snippet and title, and
	 * stores its distance from userLocation; the list is then sorted in place and returned.
	 */
	public List<PlaceItem> placeListToMapObjectList(List<PlaceItem> placeList){
		for (PlaceItem p : placeList){
			p.setLat(p.getGeometry().getLocation().getLat().floatValue());
			p.setLng(p.getGeometry().getLocation().getLng().floatValue());
			p.setSnippet(p.getVicinity());
			p.setMarkerTitle(p.getName());

			Location pLoc = new Location("GPS");
			pLoc.setLatitude(p.getLat());
			pLoc.setLongitude(p.getLng());
			// Location.distanceTo gives metres; a null userLocation throws here.
			p.setDistanceAway(this.userLocation.distanceTo(pLoc));
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to distance order when no choice is stored. Relevance and unknown values leave
		// the list in the order it came from the HashSet, which has no fixed sequence.
		String sortType = prefs.getString("sortType", "distance");

		if (sortType.equals("distance")){
			Collections.sort(placeList, new PlaceItemComparator(PlaceItemComparator.Order.Distance));
		} else if (sortType.equals("name")){
			Collections.sort(placeList, new PlaceItemComparator(PlaceItemComparator.Order.Name));
		} else if (sortType.equals("rating")){
			Collections.sort(placeList, new PlaceItemComparator(PlaceItemComparator.Order.Rating));
		} else if (sortType.equals("relevance")){

		}

		return placeList;
	}
}
