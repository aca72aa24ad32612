package com.zennemex.finder.near.me.starbucks.tim.hortons.api;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zennemex.finder.near.me.starbucks.tim.hortons.CoffeeApplication;
import com.zennemex.finder.near.me.starbucks.tim.hortons.api.model.directions.DirectionsResponse;
import com.zennemex.finder.near.me.starbucks.tim.hortons.util.GsonRequest;
import com.zennemex.finder.near.me.starbucks.tim.hortons.util.VolleyErrorHelper;
import com.zennemex.finder.near.me.starbucks.tim.hortons.util.map.RouteSelectionFragment;

/**
 * A direction api client
 * 
 * It makes a direction service request, and pass the returned data into a
 * fragment.
 * 
 * 
 */
public class GoogleDirectionsApi extends GoogleApi
{

	public static final String	MODE_WALKING	= "walking";
	public static final String	MODE_BIKE		= "bicycling";
	public static final String	MODE_DRIVING	= "driving";
	public static final String	UNIT_METRIC		= "metric";
	public static final String	UNIT_IMPERIAL	= "imperial";

	Activity					activity;
	Fragment					callbackFragment;

	/**
	 * Constructor of GoogleDirectionsApi, used to pass in current activity and
	 * host fragment where data is been returned to
	 * 
	 * @param activity
	 * @param callbackFragment
	 */
	public GoogleDirectionsApi(Activity activity, Fragment callbackFragment)
	{
		this.activity = activity;
		this.callbackFragment = callbackFragment;
	}

	/**
	 * Build a full path url for making direction request
	 * 
	 * @param origin
	 * @param destination
	 * @param sensor
	 * @param travelMode
	 * @param avoid
	 * @param units
	 * @param isSingleRoute
	 * @return
	 */
	public static Uri getDirectionsUri(String origin, String destination, Boolean sensor, String travelMode, String avoid,
			String units, boolean isSingleRoute)
	{
		// sensor is a Boolean object, so passing null throws here.
		Uri.Builder builder = getUriBuilder("directions").appendQueryParameter("origin", origin)
				.appendQueryParameter("destination", destination).appendQueryParameter("sensor", sensor.toString());

		// With alternatives requested, the departure time is the current time in whole seconds
		// since the epoch, e.g. 1,700,000,000,123 ms becomes "1700000000".
		if (!isSingleRoute)
			builder.appendQueryParameter("alternatives", "true").appendQueryParameter("departure_time",
					Long.toString(System.currentTimeMillis() / 1000));

		// Null or empty optional values are left out, so the service's defaults apply.
		if (travelMode != null && !travelMode.equals(""))
			builder.appendQueryParameter("mode", travelMode);

		if (avoid != null && !avoid.equals(""))
			builder.appendQueryParameter("avoid", avoid);

		if (units != null && !units.equals(""))
			builder.appendQueryParameter("units", units);

		return builder.build();
	}

	/**
	 * Request google direction service asynchronously, using locations
	 * latitude, longtitude pair
	 * 
	 * @param startLatitude
	 * @param startLongitude
	 * @param destinationLatitude
	 * @param destinationLongitude
	 * @param travelMode
	 * @param avoid
	 * @param units
	 * @param isSingleRoute
	 */
	public void loadApiUsingLatLng(final double startLatitude, final double startLongitude, final double destinationLatitude,
			final double destinationLongitude, String travelMode, String avoid, String units, boolean isSingleRoute)
	{
		// Coordinates are joined as "lat,lng" using Double.toString, e.g. "-33.828929,151.088048".
		// The sensor flag is always true.
		String url = getDirectionsUri(startLatitude + "," + startLongitude, destinationLatitude + "," + destinationLongitude,
				true, travelMode, avoid, units, isSingleRoute).toString();

		// create google direction Gson Request, and pass in the url
		GsonRequest< DirectionsResponse> directionsGsonRequest = new GsonRequest< DirectionsResponse>(Request.Method.GET, url,
				DirectionsResponse.class, successListener(), errorListener());

		// The request runs on the application's shared Volley queue; results come back through the
		// listeners below.
		CoffeeApplication.getInstance().addToRequestQueue(directionsGsonRequest);
	}

	/**
	 * Success listener for google direction api responses
	 * 
	 * @return
	 */
	private Response.Listener< DirectionsResponse> successListener()
	{
		return new Response.Listener< DirectionsResponse>()
		{
			@Override
			public void onResponse(DirectionsResponse response)
			{
				try
				{
					// Routes are delivered only to a RouteSelectionFragment; for any other
					// fragment the response is dropped.
					if (callbackFragment instanceof RouteSelectionFragment)
					{
						RouteSelectionFragment fragment = (RouteSelectionFragment) callbackFragment;
						fragment.setRoutes(response.getRoutes());
					}
				}
				catch (Exception e)
				{
					// Exceptions thrown while handing over routes are printed only and never reach
					// Volley.
					e.printStackTrace();
				}
			}
		};
	}

	private Response.ErrorListener errorListener()
	{
		return new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Log.e("Google Directions", "onErrorResponse() api call");
				String errorMsg = VolleyErrorHelper.getMessage(error, activity);
				// Failures are shown to the user as a long toast on the calling activity.
				Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
			}
		};
	}

}
