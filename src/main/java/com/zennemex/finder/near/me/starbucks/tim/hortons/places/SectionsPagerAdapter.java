/*
 * Supplies the three pages of the ViewPager: the list of all places, the map and the favourites
 * list, with a title for each. getItem first looks the page up in the FragmentManager and only
 * builds a new fragment when none is registered there, so an existing instance is handed back.
 */
package com.zennemex.finder.near.me.starbucks.tim.hortons.places;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zennemex.finder.near.me.starbucks.tim.hortons.R;
import com.zennemex.finder.near.me.starbucks.tim.hortons.util.map.CustomMapFragment;

import java.util.ArrayList;

/*
 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
 * one of the sections/tabs/pages.
*/
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    FragmentManager fm;
    ArrayList<String> placeTypes;

    public SectionsPagerAdapter(FragmentManager fm, ArrayList<String> placeTypes) {
        super(fm);
        this.fm = fm;
        this.placeTypes = placeTypes;
    }

    @Override
    public Fragment getItem(int position) {
        // The tag format must match the one FragmentPagerAdapter uses when it adds pager
        // fragments; for example, position 2 gives "android:switcher:" + R.id.pager + ":2". With
        // any other format the lookup would never find an existing page.
        String name = makeFragmentName(R.id.pager, position);
        Fragment f = fm.findFragmentByTag(name);
        if (f == null) {
            // Position 0 is the list of all places, position 2 the favourites. Position 1 is the map.
            if (position == 0) {
                f = PlacesFragment.newInstance(placeTypes, PlacesFragment.FILTER_TYPE_ALL);
            } else if (position == 2) {
                f = PlacesFragment.newInstance(placeTypes, PlacesFragment.FILTER_TYPE_FAV);
            } else {
                // Any position other than 0 or 2 gets a new map fragment.
                f = CustomMapFragment.newInstance();
            }
        }
        return f;
    }

    @Override
    public int getCount() {
        // Show 3 total pages.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "List View";
            case 1:
                return "Map View";
            case 2:
                return "Favourites";
        }
        // Positions outside 0 to 2 have no title.
        return null;
    }

    private static String makeFragmentName(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }
}
