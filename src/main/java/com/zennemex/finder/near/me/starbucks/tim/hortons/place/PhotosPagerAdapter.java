/*
 * Supplies a ViewPager with one page per photo in photoList. instantiateItem inflates the
 * pager_photo layout and loads the image from a URL that GooglePlacesApi builds from the photo
 * reference, using the application's shared image loader. It also shows a "By ..." credit line
 * when the photo has attributions. The inflated page view is itself the key object returned to the
 * pager, so isViewFromObject compares by identity and destroyItem removes that same view. With
 * more than one photo, each page is narrower than the pager so part of the next page shows.
 */
package com.zennemex.finder.near.me.starbucks.tim.hortons.place;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennemex.finder.near.me.starbucks.tim.hortons.CoffeeApplication;
import com.zennemex.finder.near.me.starbucks.tim.hortons.R;
import com.zennemex.finder.near.me.starbucks.tim.hortons.api.GooglePlacesApi;
import com.zennemex.finder.near.me.starbucks.tim.hortons.api.model.places.detail.Photo;
import com.zennemex.finder.near.me.starbucks.tim.hortons.util.AnimatedNetworkImageView;

import java.util.List;

public class PhotosPagerAdapter extends PagerAdapter {

    protected List<Photo> photoList;
    protected Activity activity;

    public PhotosPagerAdapter(Activity act, List<Photo> photoList) {
        this.photoList = photoList;
        activity = act;

    }

    @Override
    public int getCount() {
        // The page count is the photo count, so photoList must be non-null when the pager asks for
        // it.
        return photoList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent; addView at the end of this method attaches it
        // with fill-parent layout params.
        View view = inflater.inflate(R.layout.pager_photo, null);

        AnimatedNetworkImageView imageView = (AnimatedNetworkImageView) view.findViewById(R.id.photo);
        // The placeholder drawable is shown until the network image has loaded.
        imageView.setDefaultImageResId(R.drawable.placeholder);
        imageView.setImageUrl(GooglePlacesApi.getPlacePhotoUri(photoList.get(position).getPhotoReference(), true, 800).toString(), CoffeeApplication.getInstance().getImageLoader());

        TextView photoTextView = (TextView) view.findViewById(R.id.photo_text);
        // Attributions are joined after "By " and then passed through
        // Html.fromHtml(...).toString() to strip markup; for example ["<a>X</a>"] becomes "By X ".
        // A null or empty list hides the credit line.
        if (photoList.get(position).getHtmlAttributions() != null && photoList.get(position).getHtmlAttributions().size() > 0) {
            photoTextView.setVisibility(View.VISIBLE);
            String authors = "By ";
            for (String att : photoList.get(position).getHtmlAttributions()) {
                authors += att + " ";
            }
            photoTextView.setText(Html.fromHtml(authors).toString());
        } else {
            photoTextView.setVisibility(View.GONE);
        }

        container.addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        return view;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public float getPageWidth(int position) {
        // One photo fills the full width (1f); with 3 photos, each page takes 90% of the width and
        // 10% of the next page is visible.
        return (getCount() == 1) ? 1f : 0.9f;
    }
}
