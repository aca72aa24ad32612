package com.zennemex.finder.near.me.starbucks.tim.hortons.places;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zennemex.finder.near.me.starbucks.tim.hortons.R;
import com.zennemex.finder.near.me.starbucks.tim.hortons.Settings;
import com.zennemex.finder.near.me.starbucks.tim.hortons.api.model.places.search.PlaceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts one list of places. FILTER_TYPE_FAV reads favourites from Settings; FILTER_TYPE_ALL starts
 * empty and is filled only through refreshList.
 */
public class PlacesFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    // the fragment initialization parameters
    private static final String FILTER_TYPE = "filter_type";
    // all items
    public static final int FILTER_TYPE_ALL = 1;
    // only favourite items
    public static final int FILTER_TYPE_FAV = 2;

    private AbsListView mListView;
    private ListAdapter mAdapter;

    // the listener for PlacesFragment
    private OnPlacesFragmentListener fragmentListener;

    // this will determine the type of data we show, whether all the data that was returned or only
    // the places that are marked as Favourite
    private int filterType;

    /**
     * Returns a new instance of this fragment using the provided parameters.
     *
     * @param filterType the type of filter
     * @return A new instance of fragment PlacesFragment.
     */
    public static PlacesFragment newInstance(ArrayList<String> placeTypes, int filterType) {
        // placeTypes is not stored. Only the filter type goes into the arguments, so it survives
        // the fragment being recreated.
        PlacesFragment fragment = new PlacesFragment();
        Bundle args = new Bundle();
        args.putInt(FILTER_TYPE, filterType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Put initialization code here. Should only deal with non-view initialisation here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, filterType stays 0. That is not FILTER_TYPE_FAV, so it is handled
        // like FILTER_TYPE_ALL.
        if (getArguments() != null) {
            filterType = getArguments().getInt(FILTER_TYPE);
        }
        if (filterType == FILTER_TYPE_FAV) {            // showing only favourites
            List<PlaceItem> favPlaces = Settings.getPlacesList(getActivity());
            // A null favourites list becomes an empty one, so getCount on the adapter has a list
            // to size.
            if (favPlaces == null) {
                favPlaces = new ArrayList<>();
            }
            mAdapter = new PlacesListAdapter(getActivity(), favPlaces);     // init the adapter for the fav places
        } else {                                                      // showing all places
            mAdapter = new PlacesListAdapter(getActivity(), new ArrayList<PlaceItem>());    // init the adapter without items
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Favourites are re-read on every resume, so changes made while another screen was in
        // front show up here.
        if (filterType == FILTER_TYPE_FAV) {
            List<PlaceItem> placeItems = Settings.getPlacesList(getActivity());
            if (placeItems != null) {
                hideNoResultsMessage();
                refreshList(placeItems);
            } else {
                showNoResultsMessage("No Favourite Places were found - if you like you can add one by long pressing (hold down for 3 seconds) on any Place within the app");    // TODO make this a string from strings.xml
            }
        }
    }

    /**
     * Inflate the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_places, container, false);
    }

    /**
     * set all view specific configurations here, this way you know the view was correctly instantiated
     */
    @Override
    public void onActivityCreated(Bundle saved) {
        // getView() is non-null here because onCreateView always returns the inflated layout.
        super.onActivityCreated(saved);
        mListView = (AbsListView) getView().findViewById(R.id.places_list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks do nothing while no listener is attached, that is, before onAttach or after
        // onDetach.
        if (fragmentListener != null && mAdapter.getItem(position) != null) {
            PlaceItem placeItem = (PlaceItem) mAdapter.getItem(position);
            fragmentListener.loadPlaceActivity(placeItem);
        }
    }


    /**
     * Add the place to, or remove it from, the list of favourite places
     *
     * @param adapterView - AdapterView of the current row
     * @param view        - a View
     * @param position    - the position of the list element
     * @param id          - row id
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Toggles favourite membership. Returning true consumes the long press; returning false
        // while detached lets it pass on.
        if (fragmentListener != null) {
            PlaceItem placeItem = (PlaceItem) mAdapter.getItem(position);
            if (Settings.isInPlaceList(getActivity(), placeItem)) {
                Toast.makeText(getActivity(), "Removed " + placeItem.getName() + " From Favourites", Toast.LENGTH_SHORT).show();
                Settings.removePlaceFromPlaceList(getActivity(), placeItem);
            } else {
                Toast.makeText(getActivity(), "Added " + placeItem.getName() + " To Favourites", Toast.LENGTH_SHORT).show();
                Settings.addPlaceToPlaceList(getActivity(), placeItem);
            }
            // In favourites mode the list is re-read, so a removed place disappears at once.
            if (filterType == FILTER_TYPE_FAV) {
                refreshList(Settings.getPlacesList(getActivity()));
            }
            return true;
        }
        return false;
    }

    public void refreshList(List<PlaceItem> places) {
        // mAdapter is null until onCreate has run. In that case only the empty-message check below
        // happens.
        if (mAdapter != null) {
            ((PlacesListAdapter) mAdapter).setItemList(places);
            ((PlacesListAdapter) mAdapter).notifyDataSetChanged();
        }
        if (filterType == FILTER_TYPE_FAV) {
            if (Settings.getPlacesList(getActivity()).isEmpty()) {
                showNoResultsMessage("No Favourite Places were found - Add one by long pressing on any Place within the app");    // TODO make this a string from strings.xml
            }
        }
    }

    /**
     * When Fragment is being attached, we need to get it's parent Activity and store it as a type of the OnPlacesFragmentListener interface
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity that does not implement the interface fails here, with its name in
            // the message.
            fragmentListener = (OnPlacesFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnPlacesFragmentListener");
        }
    }

    /**
     * When fragment is detached, we need to null the listener to avoid memory leaks
     */
    @Override
    public void onDetach() {
        super.onDetach();
        fragmentListener = null;
    }

    /**
     * We can interact with the caller Activity
     */
    public interface OnPlacesFragmentListener {
        public void loadPlaceActivity(PlaceItem placeItem);
    }

    /**
     * Any failure, including a call made before the view exists, is swallowed. mListView is looked
     * up on demand if onActivityCreated has not run yet.
     */
    public void hideNoResultsMessage() {
        try {
            if (mListView == null) {
                mListView = (AbsListView) getView().findViewById(R.id.places_list);
            }
            mListView.setVisibility(View.VISIBLE);
            TextView empty = (TextView) getView().findViewById(R.id.empty);
            empty.setVisibility(View.GONE);
        } catch (Exception e) {
            //empty
        }
    }

    public void showNoResultsMessage(String text) {
        try {
            if (mListView == null) {
                mListView = (AbsListView) getView().findViewById(R.id.places_list);
            }
            mListView.setVisibility(View.GONE);
            TextView empty = (TextView) getView().findViewById(R.id.empty);
            empty.setVisibility(View.VISIBLE);
            // A null text falls back to the search-radius hint.
            if (text != null) {
                empty.setText(text);
            } else {
                empty.setText("No results were found - try increasing the Search Radius in the Settings");   //TODO make this proper string from strings.xml
            }
        } catch (Exception e) {
            //empty
        }
    }
}
