package com.zennemex.finder.near.me.starbucks.tim.hortons;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.widget.EditText;
import android.widget.RadioButton;

/**
 * The settings screen: the search radius in metres and the distance unit. It shows the current
 * values and saves what the user set on leaving.
 */
public class PlaceSettings extends ActionBarActivity
{
	public static final String	PREFERENCE_SEARCH_RADIUS	= "searchRadius";
	public static final String	PREFERENCE_DISTANCE_TYPE	= "distanceType";
	public static final int		DEFAULT_SEARCH_RADIUS		= 30000;

	/**
	 * The largest radius that the places web service takes.
	 */
	public static final int		MAX_SEARCH_RADIUS			= 50000;

	private EditText			searchRadiusEditText;
	private RadioButton			kilometresButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place_settings);

		searchRadiusEditText = (EditText) findViewById(R.id.search_radius);
		kilometresButton = (RadioButton) findViewById(R.id.distance_km);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		searchRadiusEditText.setText(Integer.toString(prefs.getInt(PREFERENCE_SEARCH_RADIUS, DEFAULT_SEARCH_RADIUS)));
		// "mi" shows miles, any other value kilometres
		if (prefs.getString(PREFERENCE_DISTANCE_TYPE, "mi").equals("mi"))
			((RadioButton) findViewById(R.id.distance_mi)).setChecked(true);
		else
			kilometresButton.setChecked(true);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		try
		{
			int radius = Integer.parseInt(searchRadiusEditText.getText().toString());
			if (radius > 0)
				editor.putInt(PREFERENCE_SEARCH_RADIUS, Math.min(radius, MAX_SEARCH_RADIUS));
		}
		catch (NumberFormatException e)
		{
			// an empty or unreadable radius keeps the saved one
		}
		editor.putString(PREFERENCE_DISTANCE_TYPE, kilometresButton.isChecked() ? "km" : "mi");
		editor.commit();
	}
}
