package com.zennemex.finder.near.me.starbucks.tim.hortons.api;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zennemex.finder.near.me.starbucks.tim.hortons.places.PlacesActivity;
import com.zennemex.finder.near.me.starbucks.tim.hortons.util.VolleyErrorHelper;

/**
 * GooglePlacesApi Class is the base class of all google place service client
 * subclass
 * 
 * 
 */
public class GooglePlacesApi extends GoogleApi
{
	protected Activity	activity;

	public GooglePlacesApi(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * get the full path of a place photo, to get the photo, fire a request with
	 * the returned uri
	 * 
	 * @param photoReference
	 * @param sensor
	 * @param maxheight
	 * @return
	 */
	public static Uri getPlacePhotoUri(String photoReference, Boolean sensor, int maxheight)
	{
		// The photo endpoint takes no "/json" suffix, so the full path is built directly instead
		// of using getUriBuilder.
		return getUriBuilderWithFullPath(new StringBuilder().append(MAPS_API_PATH).append("/place/photo").toString())
				.appendQueryParameter("photoreference", photoReference).appendQueryParameter("sensor", sensor.toString())
				.appendQueryParameter("maxheight", Integer.toString(maxheight)).build();
	}

	/**
	 * Build a full path url for making place detail request
	 * 
	 * @param placeID
	 * @param sensor
	 * @return
	 */
	public static Uri getPlaceDetailUri(String placeID, Boolean sensor)
	{
		// Detail results are always requested in English.
		return getUriBuilder("place/details").appendQueryParameter("placeid", placeID)
				.appendQueryParameter("sensor", sensor.toString()).appendQueryParameter("language", "en").build();
	}

	/**
	 * Returns the builder rather than a Uri so callers can append either a keyword or a types
	 * filter before building. The location is sent as "lat,lng".
	 */
	public static Uri.Builder getPlaceSearchUriBuilder(double lat, double lng, int radius, Boolean sensor)
	{
		return getUriBuilder("place/nearbysearch").appendQueryParameter("location",
				new StringBuilder().append(lat).append(",").append(lng).toString())
				.appendQueryParameter("radius", Integer.toString(radius)).appendQueryParameter("sensor", sensor.toString());
	}

	public static Uri getPlaceSearchUriBySearchTerm(double lat, double lng, int radius, Boolean sensor, String searchTerm)
	{
		return getPlaceSearchUriBuilder(lat, lng, radius, sensor).appendQueryParameter("keyword", searchTerm).build();
	}

	public static Uri getPlaceSearchUriByPlaceType(double lat, double lng, int radius, Boolean sensor, String placeType)
	{
		return getPlaceSearchUriBuilder(lat, lng, radius, sensor).appendQueryParameter("types", placeType).build();
	}

	/**
	 * Shared by the place subclasses; failures are shown as a long toast on the stored activity,
	 * and a failed search counts as one answer with no places for the PlacesActivity.
	 */
	protected Response.ErrorListener errorListener()
	{
		return new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Log.e("Google Directions", "onErrorResponse() api call");
				String errorMsg = VolleyErrorHelper.getMessage(error, activity);
				Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
				if (activity instanceof PlacesActivity)
					((PlacesActivity) activity).setPlaces(null);
			}
		};
	}

}
