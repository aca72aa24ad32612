package com.zennemex.finder.near.me.starbucks.tim.hortons;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zennemex.finder.near.me.starbucks.tim.hortons.api.model.places.search.PlaceItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * A configuration class that encapsulate the settings of the app, also includes
 * different useful methods
 * 
 * 
 */
public class Settings
{
	/**
	 * The anonymous TypeToken subclass keeps the generic element type, so Gson builds PlaceItem
	 * objects instead of generic maps.
	 */
	private static final Type PLACES_LIST_TYPE = new TypeToken< List< PlaceItem >>()
	{
	}.getType();

	public static final String	GOOGLE_API_KEY								= "YOUR_GOOGLE_API_KEY";

	/**
	 * Favourites and all int settings share this one preferences file, so renaming it orphans
	 * everything already stored.
	 */
	private static final String	SETTINGS_NAMESPACE							= "food_near_me_namespace";

	public static final String	PREFERENCE_FAVOURITE_PLACES					= "favourite_places";

	public static final String	PREFERENCE_FAVOURITE_PLACE_TYPES			= "favourite_place_types";
	public static final String	BUNDLE_NAME_PLACE_TYPES						= "bundle_place_types";

	public static final String	BUNDLE_NAME_PLACE_LIST						= "place_list";
	public static final String	BUNDLE_NAME_PLACE							= "place";
	public static final String	BUNDLE_NAME_USER_LOCATION					= "user_location";
	public static	final String BUNDLE_LAT = "lat";
	public static final String BUNDLE_LNG = "long";
	public static final String	STATE_SELECTED_NAVIGATION_ITEM				= "selected_navigation_item";

	/**
	 * Valid latitudes lie within -90..90 and longitudes within -180..180, so 200 can never be a
	 * real coordinate.
	 */
	public static final double	LAT_OUT_OF_RANGE							= 200;
	public static final double	LNG_OUT_OF_RANGE							= 200;

	
	
	public static final double	TEST_LAT									= -33.828929;
	public static final double	TEST_LNG									= 151.088048;
	public static final int		TEST_RADIUS									= 5000;
	public static final boolean	USE_CACHE									= false;
	public static boolean SHOW_ADS = true;
	public static boolean SHOWN_INTERSTITIAL_AD = true;

	/**
	 * check if a place is already been stored in the place list in local shared
	 * preference
	 * 
	 * @param c
	 * @param place
	 * @return
	 */
	public static boolean isInPlaceList(Context c, PlaceItem place)
	{
		// Places are matched by id only; other fields of the stored copy may differ from the one
		// passed in.
		boolean result = false;
		List< PlaceItem > currentPlaces = getPlacesList(c);
		if (currentPlaces != null)
		{
			for (PlaceItem p : currentPlaces)
			{
				if (p.getId().equals(place.getId()))
				{
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * remove a place from the place list in local shared preference, using the
	 * place passed in to compare
	 * 
	 * @param c
	 * @param place
	 */
	public static void removePlaceFromPlaceList(Context c, PlaceItem place)
	{
		// Every stored entry with the same id is removed. When nothing has been saved yet, nothing
		// is written back.
		List< PlaceItem > currentPlaces = getPlacesList(c);
		if (currentPlaces != null)
		{
			Iterator< PlaceItem > i = currentPlaces.iterator();
			PlaceItem p;
			while (i.hasNext())
			{
				p = i.next();
				if (p.getId().equals(place.getId()))
					i.remove();
			}
			savePlacesList(c, currentPlaces);
		}
	}

	/**
	 * add a place to the place list in local shared preference
	 * 
	 * @param c
	 * @param p
	 */
	public static void addPlaceToPlaceList(Context c, PlaceItem p)
	{
		// Duplicates by id are skipped, so the saved list keeps at most one entry per place id.
		List< PlaceItem > currentPlaces = getPlacesList(c);
		if (currentPlaces == null)
			currentPlaces = new ArrayList< PlaceItem >();
		else
		{
			// This re-reads the stored list rather than scanning currentPlaces, which holds the
			// same data.
			if (isInPlaceList(c, p))
				return;
		}
		currentPlaces.add(p);
		savePlacesList(c, currentPlaces);
	}

	/**
	 * save the place list in local shared preference
	 * 
	 * @param c
	 * @param placesList
	 */
	public static void savePlacesList(Context c, List< PlaceItem > placesList)
	{
		SharedPreferences preferences = c.getSharedPreferences(SETTINGS_NAMESPACE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// A null list leaves the stored value untouched; an empty list is saved as an empty JSON
		// array.
		if (placesList != null)
		{
			Gson gson = new Gson();
			String json = gson.toJson(placesList);
			editor.putString(Settings.PREFERENCE_FAVOURITE_PLACES, json);

			// commit() writes synchronously, so a following getPlacesList sees the new value.
			editor.commit();
		}
	}

	/**
	 * fetch the place list from local shared preference
	 * 
	 * @param c
	 * @return
	 */
	public static List< PlaceItem > getPlacesList(Context c)
	{
		SharedPreferences preferences = c.getSharedPreferences(SETTINGS_NAMESPACE, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		// Gson returns null for a null string, so this method returns null (not an empty list)
		// until something is saved.
		String json = preferences.getString(Settings.PREFERENCE_FAVOURITE_PLACES, null);
		return gson.fromJson(json, PLACES_LIST_TYPE);
	}

	/**
	 * fetch an int setting value from local shared preference
	 * 
	 * @param c
	 * @param tag
	 * @param def
	 * @return
	 */
	public static int loadInt(Context c, String tag, int def)
	{
		// Any failure, such as the key holding a non-int value, falls back to def.
		try
		{
			SharedPreferences preferences = c.getSharedPreferences(SETTINGS_NAMESPACE, Context.MODE_PRIVATE);

			return preferences.getInt(tag, def);

		}
		catch (Exception e)
		{
			return def;
		}
	}

	/**
	 * save an int setting value to local shared preference
	 * 
	 * @param c
	 * @param tag
	 * @param value
	 */
	public static void saveInt(Context c, String tag, int value)
	{
		SharedPreferences preferences = c.getSharedPreferences(SETTINGS_NAMESPACE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(tag, value);
		editor.commit();
	}

	/**
	 * check if an int array contains an int number
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	public static boolean contains(int[] a, int b)
	{
		// Sorts the caller's array in place, since binarySearch needs sorted input; the caller
		// sees the reordered array afterwards.
		Arrays.sort(a);
		return Arrays.binarySearch(a, b) >= 0;
	}

	/**
	 * convenient method to check if client device has google play service
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean checkPlayServices(Activity activity)
	{
		boolean result = true;
		// Check that Google Play services is available
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		// Every code other than success returns false, whether or not the user can fix it.
		if (resultCode != ConnectionResult.SUCCESS)
		{
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
			{
				// The error dialog lets the user install or update Play services; 9000 is the
				// request code passed with it.
				GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 9000).show();
			}
			else
			{
				Log.i("not supported", "This device is not supported.");
				// An unrecoverable error closes the calling activity.
				activity.finish();
			}
			result = false;
		}
		return result;
	}

	/**
	 * convenient method to check if GPS service is enabled
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean checkGPS(Activity activity)
	{
		boolean result = true;
		final LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

		// Only the GPS provider is checked; network-based location being on does not count. Shows
		// a dialog as a side effect.
		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			showGPSDisabledAlertToUser(activity);
			result = false;
		}
		return result;
	}

	/**
	 * If gps is disabled, show a dialog ask user to enable it
	 * 
	 * @param activity
	 */
	private static void showGPSDisabledAlertToUser(final Activity activity)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		// Not cancelable, so the user has to choose one of the two buttons.
		alertDialogBuilder.setMessage("GPS is disabled on your device. Would you like to enable it?")
				.setCancelable(false).setPositiveButton("Go to Settings Page To Enable GPS", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						activity.startActivity(callGPSSettingIntent);
					}
				});
		alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});
		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
	}

	/**
	 * convenient method to check if there's internet connection
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean checkInternet(Context ctx)
	{
		boolean result = false;
		ConnectivityManager connectivityMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connectivityMgr.getActiveNetworkInfo();
		// True whenever an active network is connected, roaming or not; otherwise a dialog is
		// shown and false returned.
		if (activeInfo != null && activeInfo.isConnected())
		{
			result = true;
		}
		else
		{
			showNoConnectionDialog(ctx);
			result = false;
		}
		return result;
	}

	/**
	 * If internet is disabled, show a dialog ask user to enable it
	 * 
	 * @param ctx
	 */
	public static void showNoConnectionDialog(final Context ctx)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

		builder.setCancelable(true);

		builder.setMessage("Internet is disabled on your device. Would you like to enable it?");
		builder.setTitle("Internet is disabled");

		builder.setPositiveButton("Go to Settings Page To Enable Internet", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				ctx.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{

			}
		});

		builder.show();
	}
}
