/*
 * Keeps the app-wide objects that screens share: one Volley request queue, an image loader that
 * fetches through that queue, and one analytics tracker per TrackerName. onCreate stores the
 * instance in a static field, and getInstance returns it. The queue and the loader are each made
 * on first request, and getImageLoader builds the queue too if it does not exist yet. Trackers
 * live in a map that is read and filled only under the object's lock.
 */
package com.zennemex.finder.near.me.starbucks.tim.hortons;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.zennemex.finder.near.me.starbucks.tim.hortons.util.TrackerName;

import java.util.HashMap;

/**
 * The application: holds the one Volley request queue, the image loader and the analytics trackers
 * that every screen shares.
 */
public class CoffeeApplication extends Application
{
	private static final String	ANALYTICS_PROPERTY_ID	= "YOUR_ANALYTICS_PROPERTY_ID";

	/**
	 * How many decoded images the image loader keeps in memory.
	 */
	private static final int	IMAGE_CACHE_SIZE		= 50;

	/**
	 * Set in onCreate; the platform creates the Application before any activity, so screens find
	 * it already set.
	 */
	private static CoffeeApplication	instance;

	private RequestQueue				requestQueue;
	private ImageLoader					imageLoader;
	private final HashMap< TrackerName, Tracker>	trackers	= new HashMap< TrackerName, Tracker>();

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
	}

	public static synchronized CoffeeApplication getInstance()
	{
		return instance;
	}

	public RequestQueue getRequestQueue()
	{
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		return requestQueue;
	}

	public < T> void addToRequestQueue(Request< T> request)
	{
		getRequestQueue().add(request);
	}

	public ImageLoader getImageLoader()
	{
		if (imageLoader == null)
		{
			imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache()
			{
				// LruCache's default sizeOf counts each entry as one, so the limit is a number of
				// bitmaps, not bytes, and the least recently used bitmap is dropped first.
				private final LruCache< String, Bitmap>	cache	= new LruCache< String, Bitmap>(IMAGE_CACHE_SIZE);

				@Override
				public Bitmap getBitmap(String url)
				{
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap)
				{
					cache.put(url, bitmap);
				}
			});
		}
		return imageLoader;
	}

	/**
	 * One tracker per name, made on first use.
	 */
	public synchronized Tracker getTracker(TrackerName trackerName)
	{
		// The key is checked before the tracker is built, so each name gets a tracker once; the
		// lock stops two threads from each building one.
		if (!trackers.containsKey(trackerName))
			trackers.put(trackerName, GoogleAnalytics.getInstance(this).newTracker(ANALYTICS_PROPERTY_ID));
		return trackers.get(trackerName);
	}
}
