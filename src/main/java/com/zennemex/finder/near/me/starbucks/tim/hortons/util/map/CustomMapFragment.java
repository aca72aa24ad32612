/*
 * Draws a marker for each map object and one for the user, fits the camera around them, and adds
 * any routes. The location and the objects can be set before the map exists: onActivityCreated
 * registers the info window listener and draws them, and refreshCustomMap draws again after either
 * changes. redraw is overridden, so when the parent gets new routes the markers are redrawn along
 * with the lines. Tapping a place's info window asks GoogleDirectionsApi for driving routes from
 * the user to that marker, in the unit the settings hold, and passes this fragment to it.
 */
package com.zennemex.finder.near.me.starbucks.tim.hortons.util.map;

import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zennemex.finder.near.me.starbucks.tim.hortons.PlaceSettings;
import com.zennemex.finder.near.me.starbucks.tim.hortons.api.GoogleDirectionsApi;

import java.util.ArrayList;

/**
 * The map of both screens: a marker for each map object and one for the user, with the camera on
 * them. A tap on a place's info window asks for the routes from the user to that place.
 */
public class CustomMapFragment extends RouteSelectionFragment implements GoogleMap.OnInfoWindowClickListener {

    public static final String USER_MARKER_TITLE = "You are here";
    private static final int CAMERA_PADDING = 50;

    /**
     * Null until set; while it is null there is no user marker and info window taps do nothing.
     */
    private Location userLocation;
    /**
     * setMapObjects replaces this with the caller's own list, so changes to that list show on the
     * next refresh.
     */
    private ArrayList<MapObject> mapObjects = new ArrayList<MapObject>();
    /**
     * Kept so that onInfoWindowClick can tell the user's own marker apart; it is reset on each
     * redraw because map.clear removes the old marker.
     */
    private Marker userMarker;

    public static CustomMapFragment newInstance() {
        return new CustomMapFragment();
    }

    public static CustomMapFragment newInstance(Location userLocation, ArrayList<MapObject> mapObjects) {
        CustomMapFragment fragment = new CustomMapFragment();
        fragment.setUserLocation(userLocation);
        fragment.setMapObjects(mapObjects);
        return fragment;
    }

    public void setUserLocation(Location userLocation) {
        this.userLocation = userLocation;
    }

    public void setMapObjects(ArrayList<MapObject> mapObjects) {
        this.mapObjects = mapObjects;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // the map exists from here on; what was set before is drawn now
        getMap().setOnInfoWindowClickListener(this);
        refreshCustomMap();
    }

    @Override
    protected void redraw() {
        refreshCustomMap();
    }

    /**
     * Draws the markers, the user and the routes again; before the map exists it does nothing.
     */
    public void refreshCustomMap() {
        GoogleMap map = getMap();
        if (map == null) {
            return;
        }
        // clear also removes the route lines, which is why drawRoutes draws them again at the end.
        map.clear();
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        // LatLngBounds.Builder.build throws when nothing was included, so the camera moves only
        // once at least one point has been added.
        boolean hasPoints = false;
        for (MapObject mapObject : mapObjects) {
            LatLng position = new LatLng(mapObject.getLat(), mapObject.getLng());
            map.addMarker(new MarkerOptions().position(position).title(mapObject.getMarkerTitle())
                    .snippet(mapObject.getSnippet()));
            bounds.include(position);
            hasPoints = true;
        }
        userMarker = null;
        if (userLocation != null) {
            LatLng position = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
            userMarker = map.addMarker(new MarkerOptions().position(position).title(USER_MARKER_TITLE));
            bounds.include(position);
            hasPoints = true;
        }
        if (hasPoints) {
            // The padding, 50 pixels, keeps markers at the edge of the bounds away from the map's
            // border.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), CAMERA_PADDING));
        }
        drawRoutes(map);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Taps on the user's own marker, or taps made before the user's position is known, request
        // no route; the marker is compared by reference with the one drawn last.
        if (userLocation == null || marker == userMarker) {
            return;
        }
        // Any unit other than "mi" requests metric; the default matches the settings screen's.
        String unitType = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(PlaceSettings.PREFERENCE_DISTANCE_TYPE, "mi");
        new GoogleDirectionsApi(getActivity(), this).loadApiUsingLatLng(userLocation.getLatitude(),
                userLocation.getLongitude(), marker.getPosition().latitude, marker.getPosition().longitude,
                GoogleDirectionsApi.MODE_DRIVING, null,
                unitType.equals("mi") ? GoogleDirectionsApi.UNIT_IMPERIAL : GoogleDirectionsApi.UNIT_METRIC, false);
    }
}
