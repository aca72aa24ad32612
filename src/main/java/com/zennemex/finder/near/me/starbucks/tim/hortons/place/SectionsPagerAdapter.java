/*
 * Supplies a two-page pager for one place. Page 0 is a PlaceFragment built from the place and the
 * stored coordinates. Page 1 is a CustomMapFragment whose user location is built from the same
 * coordinates and whose only map object is the place. getItem first looks for a fragment the pager
 * already registered under its tag, so setLat and setLng only affect pages created after they are
 * called.
 */
package com.zennemex.finder.near.me.starbucks.tim.hortons.place;

import android.location.Location;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zennemex.finder.near.me.starbucks.tim.hortons.R;
import com.zennemex.finder.near.me.starbucks.tim.hortons.api.model.places.search.PlaceItem;
import com.zennemex.finder.near.me.starbucks.tim.hortons.util.map.CustomMapFragment;
import com.zennemex.finder.near.me.starbucks.tim.hortons.util.map.MapObject;

import java.util.ArrayList;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Kept so getItem can look up fragments the pager has already added; the superclass receives
	 * the same manager.
	 */
	FragmentManager fm;
	/**
	 * Passed to PlaceFragment and used for the map's user location; changing them does not update
	 * fragments that already exist.
	 */
	private double lat, lng;
	private PlaceItem placeItem;

	//---------------------------------------------------------------------------------------------------------------------------------
	public SectionsPagerAdapter(FragmentManager fm, PlaceItem place, double latitude, double longitude) {
		super(fm);
		this.fm = fm;
		placeItem = place;
		lat = latitude;
		lng = longitude;
	}

	//---------------------------------------------------------------------------------------------------------------------------------
	public void setLat(double latitude){
		lat = latitude;
	}
	//---------------------------------------------------------------------------------------------------------------------------------
	public void setLng(double longitude){
		lng = longitude;
	}

	//---------------------------------------------------------------------------------------------------------------------------------
	@Override
	public Fragment getItem(int position) {
		Fragment result = null;

		// reuse the fragment the pager already created, if any
		String name = makeFragmentName(R.id.pager, position);
		// The tag follows the FragmentPagerAdapter naming scheme for a pager with id R.id.pager,
		// for example position 1 gives "android:switcher:<id>:1". A fragment restored after a
		// configuration change is therefore returned instead of a new one.
		result = fm.findFragmentByTag(name);
		if (result == null){
			switch (position){
			case 0:
				result = PlaceFragment.newInstance(placeItem, lat, lng);
				break;
			// Any position other than 0 shows the map, which in practice means position 1 because
			// getCount returns 2.
			default:

				Location userLoc = new Location("GPS");
				userLoc.setLatitude(lat);
				userLoc.setLongitude(lng);
				// The anonymous ArrayList subclass holds just this one place, passed where a
				// MapObject is expected.
				result = CustomMapFragment.newInstance(userLoc, new ArrayList<MapObject>(){{
					add(placeItem);
				}});
				break;
			}
		}

		return result;
	}

	private static String makeFragmentName(int viewId, int index) {
		return "android:switcher:" + viewId + ":" + index;
	}

	//---------------------------------------------------------------------------------------------------------------------------------
	@Override
	public int getCount() {
		// Show 2 total pages.
		return 2;
	}

	//---------------------------------------------------------------------------------------------------------------------------------
	@Override
	public CharSequence getPageTitle(int position) {
		switch (position) {
		case 0:
			return "List View";
		case 1:
			return "Map View";
		}
		// Positions outside 0 and 1 have no title.
		return null;
	}
}
