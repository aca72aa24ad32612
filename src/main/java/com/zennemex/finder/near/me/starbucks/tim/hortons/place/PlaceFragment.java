/*
 * Shows one place's details on a page built from a PlaceItem and the user's position. newInstance
 * packs these into the arguments, and onCreate unpacks them. refreshPage asks GooglePlaceDetailApi
 * for the details by place id. setPlaceItemDetail fills the view with the answer, measures the
 * distance from the user and hands the photos to a pager. The two setters can move the user's
 * position, and the next setPlaceItemDetail measures from there. Its last step turns off the
 * activity's refresh button through a cast, so the host must be a CoffeeNearMeActivity.
 */
package com.zennemex.finder.near.me.starbucks.tim.hortons.place;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennemex.finder.near.me.starbucks.tim.hortons.CoffeeNearMeActivity;
import com.zennemex.finder.near.me.starbucks.tim.hortons.PlaceSettings;
import com.zennemex.finder.near.me.starbucks.tim.hortons.R;
import com.zennemex.finder.near.me.starbucks.tim.hortons.Settings;
import com.zennemex.finder.near.me.starbucks.tim.hortons.api.GooglePlaceDetailApi;
import com.zennemex.finder.near.me.starbucks.tim.hortons.api.model.places.detail.PlaceItemDetail;
import com.zennemex.finder.near.me.starbucks.tim.hortons.api.model.places.search.PlaceItem;
import com.zennemex.finder.near.me.starbucks.tim.hortons.places.PlacesListAdapter;

/**
 * The details of one place: name, address, phone, rating, its distance from the user and its
 * photos. refreshPage loads them again.
 */
public class PlaceFragment extends Fragment {

    /**
     * The place this page shows: refreshPage needs its place id, and setPlaceItemDetail needs its
     * geometry for the distance.
     */
    private PlaceItem placeItem;
    /**
     * The user's position that distances are measured from; it is read from the arguments and can
     * be replaced through the setters.
     */
    private double userLat;
    private double userLng;

    public static PlaceFragment newInstance(PlaceItem placeItem, double lat, double lng) {
        PlaceFragment fragment = new PlaceFragment();
        Bundle args = new Bundle();
        // Arguments are kept when the system recreates the fragment, but fields set by a
        // constructor are not, so the place and the position go here.
        args.putSerializable(Settings.BUNDLE_NAME_PLACE, placeItem);
        args.putDouble(Settings.BUNDLE_LAT, lat);
        args.putDouble(Settings.BUNDLE_LNG, lng);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        placeItem = (PlaceItem) getArguments().getSerializable(Settings.BUNDLE_NAME_PLACE);
        userLat = getArguments().getDouble(Settings.BUNDLE_LAT);
        userLng = getArguments().getDouble(Settings.BUNDLE_LNG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_place, container, false);
    }

    public void setUserLat(double userLat) {
        this.userLat = userLat;
    }

    public void setUserLng(double userLng) {
        this.userLng = userLng;
    }

    /**
     * Asks for the place's details; setPlaceItemDetail shows them when they arrive.
     */
    public void refreshPage() {
        new GooglePlaceDetailApi(getActivity(), this).loadApi(placeItem.getPlaceId(), true);
    }

    public void setPlaceItemDetail(PlaceItemDetail detail) {
        // Every field is looked up in the fragment's view, so this needs the view to have been
        // created.
        View view = getView();
        ((TextView) view.findViewById(R.id.place_name)).setText(detail.getName());
        ((TextView) view.findViewById(R.id.place_address)).setText(detail.getFormattedAddress());
        ((TextView) view.findViewById(R.id.place_phone)).setText(detail.getFormattedPhoneNumber());
        ((TextView) view.findViewById(R.id.place_rating)).setText(
                detail.getRating() != null ? "Rating: " + detail.getRating() + " / 5" : "Not rated yet");

        // metres between the user and the place
        float[] distance = new float[1];
        // distanceBetween writes metres into distance[0], and the place's Double coordinates unbox
        // here. For example, a place 0.01 degrees of latitude north of the user is about 1112
        // metres away.
        Location.distanceBetween(userLat, userLng, placeItem.getGeometry().getLocation().getLat(),
                placeItem.getGeometry().getLocation().getLng(), distance);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // formatDistance turns the metres into text in the saved unit, which is "mi" unless the
        // settings screen stored "km".
        String distanceAway = PlacesListAdapter.formatDistance(
                sharedPref.getString(PlaceSettings.PREFERENCE_DISTANCE_TYPE, "mi"), distance[0]);
        ((TextView) view.findViewById(R.id.place_distance)).setText("~ " + distanceAway);

        ((ViewPager) view.findViewById(R.id.photos_pager)).setAdapter(new PhotosPagerAdapter(getActivity(), detail.getPhotos()));

        ((CoffeeNearMeActivity) getActivity()).setRefreshActionButtonState(false);
    }
}
