package com.zennemex.finder.near.me.starbucks.tim.hortons.api;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.zennemex.finder.near.me.starbucks.tim.hortons.CoffeeApplication;
import com.zennemex.finder.near.me.starbucks.tim.hortons.api.model.places.search.SearchResponse;
import com.zennemex.finder.near.me.starbucks.tim.hortons.places.PlacesActivity;
import com.zennemex.finder.near.me.starbucks.tim.hortons.util.GsonRequest;

import java.util.ArrayList;

/**
 *
 * A place search api client
 *
 * It makes a nearby place search service request, and pass the returned data
 * into the activity.
 * Three kind of request is supported here: 
 * 1. search places by a query string
 * 2. search places by a list of place types
 * 3. request a full url directly
 * 
 * 
 * 
 */
public class GooglePlaceSearchApi extends GooglePlacesApi
{

	/**
	 * Constructor of GooglePlaceSearchApi, used to pass in current activity
	 * 
	 * @param activity
	 */
	public GooglePlaceSearchApi(Activity activity)
	{
		// The activity receives results and is used for error toasts.
		super(activity);
	}

	/**
	 * Request google place search service asynchronously, using a search query
	 * string
	 * 
	 * @param latitude
	 * @param longitude
	 * @param radius
	 * @param searchString
	 */
	public void loadApi(double latitude, double longitude, int radius, String searchString)
	{
		// The search string is sent as the "keyword" parameter, with sensor always true.
		loadApi(getPlaceSearchUriBySearchTerm(latitude, longitude, radius, true, searchString).toString());
	}

	/**
	 * Request google place search service asynchronously, using a place type
	 * string
	 * 
	 * @param latitude
	 * @param longitude
	 * @param radius
	 * @param placeTypes
	 */
	public void loadApi(double latitude, double longitude, int radius, ArrayList< String> placeTypes)
	{
		// Types are joined with "|", e.g. ["cafe", "bakery"] becomes "cafe|bakery". An empty list
		// still sends an empty types parameter, and a null list throws.
		String placeTypeStr = "";
		for (String placeType : placeTypes)
		{
			if (placeTypeStr.equals(""))
				placeTypeStr = placeType;
			else
				placeTypeStr = placeTypeStr + "|" + placeType;
		}

		loadApi(getPlaceSearchUriByPlaceType(latitude, longitude, radius, true, placeTypeStr).toString());
	}

	/**
	 * Request google place search service asynchronously, using a full path
	 * including authority, path and query parameters
	 * 
	 * @param path
	 */
	public void loadApi(String path)
	{

		// create google place serarch Gson Request, and pass in the url
		GsonRequest< SearchResponse> searchResponseGsonRequest = new GsonRequest< SearchResponse>(Request.Method.GET, path,
				SearchResponse.class, successListener(), errorListener());
		CoffeeApplication.getInstance().addToRequestQueue(searchResponseGsonRequest);
	}

	/**
	 * Success listener for google place search api responses
	 * 
	 * @return
	 */
	private Response.Listener< SearchResponse> successListener()
	{
		return new Response.Listener< SearchResponse>()
		{
			@Override
			public void onResponse(SearchResponse response)
			{
				try
				{
					// Only a PlacesActivity receives results; for any other activity the class
					// name is logged and the data dropped.
					if (activity instanceof PlacesActivity)
					{
						((PlacesActivity) activity).setPlaces(response.getPlaceItems());
					}
					else
					{
						Log.e("track unknown activity", activity.getClass().getName());
					}
				}
				catch (Exception e)
				{
					// Exceptions thrown in setPlaces are printed only and never reach Volley.
					e.printStackTrace();
				}
			}
		};
	}

}
