package com.zennemex.finder.near.me.starbucks.tim.hortons.api;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.zennemex.finder.near.me.starbucks.tim.hortons.CoffeeApplication;
import com.zennemex.finder.near.me.starbucks.tim.hortons.api.model.places.detail.DetailResponse;
import com.zennemex.finder.near.me.starbucks.tim.hortons.place.PlaceFragment;
import com.zennemex.finder.near.me.starbucks.tim.hortons.util.GsonRequest;

/**
 * 
 * A place detail api client
 * 
 * It makes a place detail service request, and pass the returned data into a
 * fragment.
 * 
 * 
 */
public class GooglePlaceDetailApi extends GooglePlacesApi
{

	Fragment	fragment;

	/**
	 * Constructor of GooglePlaceDetailApi, used to pass in current activity and
	 * host fragment where data is been returned to
	 * 
	 * @param activity
	 * @param fragment
	 */
	public GooglePlaceDetailApi(Activity activity, Fragment fragment)
	{
		// The inherited error listener reads the activity stored by the superclass.
		super(activity);
		this.fragment = fragment;
	}

	/**
	 * Request google place detail service asynchronously
	 * 
	 * @param placeId
	 * @param isDeviceGPS
	 */
	public void loadApi(String placeId, Boolean isDeviceGPS)
	{

		// create google place detail Gson Request, and pass in the url
		GsonRequest< DetailResponse> detailResponseGsonRequest = new GsonRequest< DetailResponse>(Request.Method.GET,
				getPlaceDetailUri(placeId, isDeviceGPS).toString(), DetailResponse.class, successListener(), errorListener());
		// isDeviceGPS is sent as the sensor parameter, so it must not be null.
		CoffeeApplication.getInstance().addToRequestQueue(detailResponseGsonRequest);
	}

	/**
	 * Success listener for google place detail api responses
	 * 
	 * @return
	 */
	private Response.Listener< DetailResponse> successListener()
	{
		return new Response.Listener< DetailResponse>()
		{
			@Override
			public void onResponse(DetailResponse response)
			{
				try
				{
					// Only a PlaceFragment receives the detail; for any other fragment the
					// response is dropped.
					if (fragment instanceof PlaceFragment)
					{
						((PlaceFragment) fragment).setPlaceItemDetail(response.getPlaceItemDetail());
					}
				}
				catch (Exception e)
				{
					// Exceptions thrown while delivering the detail are printed only.
					e.printStackTrace();
				}
			}
		};
	}

}
