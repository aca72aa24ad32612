package com.zennemex.finder.near.me.starbucks.tim.hortons.api;

import android.net.Uri;

/**
 * Class GoogleApi is the base class of all other google api client
 * subclass API defaults
 * 
 * 
 */
public class GoogleApi
{

	protected static final String	GOOGLE_API_KEY			= "YOUR_GOOGLE_API_KEY";

	protected static final String	MAPS_API_DEFAULT_SCHEME	= "https";
	protected static final String	MAPS_API_AUTHORITY		= "maps.googleapis.com";
	protected static final String	MAPS_API_PATH			= "maps/api";
	protected static final String	MAPS_API_RESPONSE_TYPE	= "json";

	/**
	 * Get Uri.Builder with base path and format
	 * 
	 * @param subPath
	 *            Google Map Api path prefix, eg."directions", "place"...
	 * @return
	 */
	protected static Uri.Builder getUriBuilder(String subPath)
	{
		// "directions" gives the path "maps/api/directions/json"; the subPath may itself contain
		// slashes, e.g. "place/details".
		return getUriBuilderWithFullPath(new StringBuilder().append(MAPS_API_PATH).append("/").append(subPath).append("/")
				.append(MAPS_API_RESPONSE_TYPE).toString());
	}

	/**
	 * Get Uri.Builder with base path, authority and scheme
	 * 
	 * @param fullPath
	 *            A full path with the api path prefix and path suffix, it's the
	 *            full path following the authority, eg.
	 *            "maps/api/directions/json"
	 * @return
	 */
	protected static Uri.Builder getUriBuilderWithFullPath(String fullPath)
	{
		// The key is always the first query parameter; callers append the rest after it. The
		// system properties maps.api.scheme and maps.api.authority point the app at another server.
		return new Uri.Builder().scheme(System.getProperty("maps.api.scheme", MAPS_API_DEFAULT_SCHEME))
				.encodedAuthority(System.getProperty("maps.api.authority", MAPS_API_AUTHORITY)).path(fullPath)
				.appendQueryParameter("key", GOOGLE_API_KEY);
	}
}
