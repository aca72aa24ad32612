/*
 * Binds a list of PlaceItem objects to rows that each show a photo or icon, a name shortened in
 * portrait, a five-star rating, the vicinity and a distance label colored by how far away the
 * place is. Rows are recycled: a PlaceViewHolder holding the row's child views is stored in the
 * row's tag, so lookups and font setup happen once per inflated row. The list is held by reference
 * and can be swapped with setItemList, after which the caller must call notifyDataSetChanged, as
 * PlacesFragment.refreshList does. The distance unit comes from the default shared preferences and
 * is read again for every bound row.
 */
package com.zennemex.finder.near.me.starbucks.tim.hortons.places;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.zennemex.finder.near.me.starbucks.tim.hortons.CoffeeApplication;
import com.zennemex.finder.near.me.starbucks.tim.hortons.PlaceSettings;
import com.zennemex.finder.near.me.starbucks.tim.hortons.R;
import com.zennemex.finder.near.me.starbucks.tim.hortons.api.GooglePlacesApi;
import com.zennemex.finder.near.me.starbucks.tim.hortons.api.model.places.search.PlaceItem;
import com.zennemex.finder.near.me.starbucks.tim.hortons.util.AnimatedNetworkImageView;
import com.zennemex.finder.near.me.starbucks.tim.hortons.util.Fonts;

import java.util.List;

public class PlacesListAdapter extends BaseAdapter {

    /**
     * Used for inflating, fonts, reading the screen orientation and opening the default shared
     * preferences.
     */
    private Activity context;
    private LayoutInflater inflater = null;
    /**
     * Held by reference, not copied; getCount, getItem and getView all index straight into it, so
     * the list must be non-null once the adapter is in use.
     */
    private List<PlaceItem> data;
    /**
     * Overwritten on every getView call, so the value read in the constructor only lasts until the
     * first row is bound.
     */
    private String unitType;

    public PlacesListAdapter(Activity context, List<PlaceItem> data) {
        this.context = context;
        this.data = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // "mi" is the default when the distance type preference has never been set.
        unitType = sharedPref.getString(PlaceSettings.PREFERENCE_DISTANCE_TYPE, "mi");
    }

    /**
     * Only swaps the reference; nothing is redrawn until notifyDataSetChanged is called.
     */
    public void setItemList(List<PlaceItem> data) {
        this.data = data;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * Ids are just positions, so they are not stable when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        PlaceViewHolder holder = null;
        // A null convertView means a brand-new row: inflate it, look up its views once and keep
        // them in the tag; otherwise reuse the holder from the tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.list_places_row, null);

            holder = new PlaceViewHolder();
            holder.star1 = (ImageView) vi.findViewById(R.id.star1);
            holder.star2 = (ImageView) vi.findViewById(R.id.star2);
            holder.star3 = (ImageView) vi.findViewById(R.id.star3);
            holder.star4 = (ImageView) vi.findViewById(R.id.star4);
            holder.star5 = (ImageView) vi.findViewById(R.id.star5);
            holder.placeIconImageView = (AnimatedNetworkImageView) vi.findViewById(R.id.place_icon);
            holder.placeAddressTextView = (TextView) vi.findViewById(R.id.place_address);
            holder.placeNameTextView = (TextView) vi.findViewById(R.id.place_name); // place name text view
            holder.placeDistanceTextView = (TextView) vi.findViewById(R.id.place_distance); // place distance text view
            Fonts.setFontRobotoRegular(context, holder.placeNameTextView);
            Fonts.setFontRobotoThin(context, holder.placeAddressTextView);
            Fonts.setFontRobotoThin(context, holder.placeDistanceTextView);
            vi.setTag(holder);
        } else {
            holder = (PlaceViewHolder) vi.getTag();
        }

        PlaceItem placeItem = data.get(position);
        // Set on every bind so a recycled row shows the launcher icon instead of the previous
        // place's image while the new one loads.
        holder.placeIconImageView.setDefaultImageResId(R.drawable.ic_launcher);
        ImageLoader imageLoader = CoffeeApplication.getInstance().getImageLoader();
        // The first photo, if any, is preferred and its URI is built by
        // GooglePlacesApi.getPlacePhotoUri; places without photos fall back to the icon URL.
        if (placeItem.getPhotos() != null && placeItem.getPhotos().size() > 0) {
            holder.placeIconImageView.setImageUrl(GooglePlacesApi.getPlacePhotoUri(placeItem.getPhotos().get(0).getPhotoReference(), true, 100).toString(), imageLoader);
        } else {
            holder.placeIconImageView.setImageUrl(placeItem.getIcon(), imageLoader);
        }
        int maxChars = 30;
        String placeName = placeItem.getName();
        // Truncation applies only outside landscape: a 35-character name becomes its first 30
        // characters plus "...", 33 in all, while a name of exactly 30 characters is kept whole.
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE && placeName.length() > maxChars) {
            placeName = placeItem.getName().substring(0, Math.min(placeItem.getName().length(), maxChars)) + "...";
        }
        holder.placeNameTextView.setText(placeName);
        Double rating = placeItem.getRating();
        // A null rating hides all five stars (see the else branch below); a rating of exactly 0
        // also hides them, and any other value shows all five.
        if (rating != null) {
            if (placeItem.getRating() == 0) {
                holder.star1.setVisibility(View.GONE);
                holder.star2.setVisibility(View.GONE);
                holder.star3.setVisibility(View.GONE);
                holder.star4.setVisibility(View.GONE);
                holder.star5.setVisibility(View.GONE);
            } else {
                holder.star1.setVisibility(View.VISIBLE);
                holder.star2.setVisibility(View.VISIBLE);
                holder.star3.setVisibility(View.VISIBLE);
                holder.star4.setVisibility(View.VISIBLE);
                holder.star5.setVisibility(View.VISIBLE);
            }

            // Each step tests equality with a whole number n before testing below n, so a value
            // strictly between n-1 and n gets n-1 full stars and one half star. For example 3.4
            // passes every test up to "< 4" and shows full, full, full, half, empty; 0.5 shows one
            // half star. Values above 5 match no branch and set no image.
            if (placeItem.getRating() == 0) {
                holder.star1.setImageResource(R.drawable.star_empty_small);
                holder.star2.setImageResource(R.drawable.star_empty_small);
                holder.star3.setImageResource(R.drawable.star_empty_small);
                holder.star4.setImageResource(R.drawable.star_empty_small);
                holder.star5.setImageResource(R.drawable.star_empty_small);
            } else if (placeItem.getRating() == 1) {
                holder.star1.setImageResource(R.drawable.star_full_small);
                holder.star2.setImageResource(R.drawable.star_empty_small);
                holder.star3.setImageResource(R.drawable.star_empty_small);
                holder.star4.setImageResource(R.drawable.star_empty_small);
                holder.star5.setImageResource(R.drawable.star_empty_small);
            } else if (placeItem.getRating() < 1) {
                holder.star1.setImageResource(R.drawable.star_half_small);
                holder.star2.setImageResource(R.drawable.star_empty_small);
                holder.star3.setImageResource(R.drawable.star_empty_small);
                holder.star4.setImageResource(R.drawable.star_empty_small);
                holder.star5.setImageResource(R.drawable.star_empty_small);
            } else if (placeItem.getRating() == 2) {
                holder.star1.setImageResource(R.drawable.star_full_small);
                holder.star2.setImageResource(R.drawable.star_full_small);
                holder.star3.setImageResource(R.drawable.star_empty_small);
                holder.star4.setImageResource(R.drawable.star_empty_small);
                holder.star5.setImageResource(R.drawable.star_empty_small);
            } else if (placeItem.getRating() < 2) {
                holder.star1.setImageResource(R.drawable.star_full_small);
                holder.star2.setImageResource(R.drawable.star_half_small);
                holder.star3.setImageResource(R.drawable.star_empty_small);
                holder.star4.setImageResource(R.drawable.star_empty_small);
                holder.star5.setImageResource(R.drawable.star_empty_small);
            } else if (placeItem.getRating() == 3) {
                holder.star1.setImageResource(R.drawable.star_full_small);
                holder.star2.setImageResource(R.drawable.star_full_small);
                holder.star3.setImageResource(R.drawable.star_full_small);
                holder.star4.setImageResource(R.drawable.star_empty_small);
                holder.star5.setImageResource(R.drawable.star_empty_small);
            } else if (placeItem.getRating() < 3) {
                holder.star1.setImageResource(R.drawable.star_full_small);
                holder.star2.setImageResource(R.drawable.star_full_small);
                holder.star3.setImageResource(R.drawable.star_half_small);
                holder.star4.setImageResource(R.drawable.star_empty_small);
                holder.star5.setImageResource(R.drawable.star_empty_small);
            } else if (placeItem.getRating() == 4) {
                holder.star1.setImageResource(R.drawable.star_full_small);
                holder.star2.setImageResource(R.drawable.star_full_small);
                holder.star3.setImageResource(R.drawable.star_full_small);
                holder.star4.setImageResource(R.drawable.star_full_small);
                holder.star5.setImageResource(R.drawable.star_empty_small);
            } else if (placeItem.getRating() < 4) {
                holder.star1.setImageResource(R.drawable.star_full_small);
                holder.star2.setImageResource(R.drawable.star_full_small);
                holder.star3.setImageResource(R.drawable.star_full_small);
                holder.star4.setImageResource(R.drawable.star_half_small);
                holder.star5.setImageResource(R.drawable.star_empty_small);
            } else if (placeItem.getRating() == 5) {
                holder.star1.setImageResource(R.drawable.star_full_small);
                holder.star2.setImageResource(R.drawable.star_full_small);
                holder.star3.setImageResource(R.drawable.star_full_small);
                holder.star4.setImageResource(R.drawable.star_full_small);
                holder.star5.setImageResource(R.drawable.star_full_small);
            } else if (placeItem.getRating() < 5) {
                holder.star1.setImageResource(R.drawable.star_full_small);
                holder.star2.setImageResource(R.drawable.star_full_small);
                holder.star3.setImageResource(R.drawable.star_full_small);
                holder.star4.setImageResource(R.drawable.star_full_small);
                holder.star5.setImageResource(R.drawable.star_half_small);
            }
        } else {
            holder.star1.setVisibility(View.GONE);
            holder.star2.setVisibility(View.GONE);
            holder.star3.setVisibility(View.GONE);
            holder.star4.setVisibility(View.GONE);
            holder.star5.setVisibility(View.GONE);
        }

        holder.placeAddressTextView.setText(placeItem.getVicinity());

        // Treated as metres: formatDistance divides by 1000 for kilometres or multiplies by miles
        // per metre.
        Float distanceAwayFloat = placeItem.getDistanceAway();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Read again here so a changed unit preference takes effect the next time a row is bound,
        // without rebuilding the adapter.
        unitType = sharedPref.getString(PlaceSettings.PREFERENCE_DISTANCE_TYPE, "mi");
        String distanceAway = formatDistance(unitType, distanceAwayFloat);

        // in km: if the place is less than 5km away, then we set the background color lightGreen,
        // if is between 5 and 10 km away, we set it orange, every place more than that will have
        // the distance text view as red colored
        float distanceInKm = distanceAwayFloat / 1000;
        // The bounds are inclusive and always measured in kilometres, whatever unit is displayed:
        // 5000 m counts as 5 km and stays green, 7500 m turns orange, and 12000 m turns red.
        if (distanceInKm <= 5) {
            holder.placeDistanceTextView.setBackgroundColor(Color.rgb(204, 255, 204));
        } else if (distanceInKm <= 10) {
            holder.placeDistanceTextView.setBackgroundColor(Color.rgb(255, 229, 204));
        } else {
            holder.placeDistanceTextView.setBackgroundColor(Color.rgb(255, 204, 204));
        }

        // The "~ " prefix marks the distance as approximate.
        holder.placeDistanceTextView.setText("~ " + distanceAway);

        return vi;
    }

    /**
     * The distance in the unit given, "mi" or any other value for kilometres.
     */
    public static String formatDistance(String unitType, float distanceAway) {
        // The comparison is exact and case-sensitive, so any value other than "mi" gives
        // kilometres. Worked example for 1609 m: 0.00062137 * 1609 is about 0.9998, shown as "1.00
        // mi", or 1609 / 1000 = 1.609, shown as "1.61 km". String.format uses the default locale,
        // so the decimal mark can differ.
        if (unitType.equals("mi")) {
            return String.format("%.2f", 0.00062137 * distanceAway) + " mi";
        } else {
            return String.format("%.2f", distanceAway / 1000) + " km";
        }
    }

    /**
     * Caches the child views of one inflated row; a holder lives in the row's tag for as long as
     * that row is recycled.
     */
    static class PlaceViewHolder {
        TextView placeAddressTextView;
        TextView placeTypeNameTextView;
        TextView placeNameTextView;
        TextView placeDistanceTextView;
        AnimatedNetworkImageView placeIconImageView;
        ImageView star1;
        ImageView star2;
        ImageView star3;
        ImageView star4;
        ImageView star5;
    }
}
