package com.zennemex.finder.near.me.starbucks.tim.hortons;

import android.support.v7.app.ActionBarActivity;

/**
 * An abstract base activity that can toggle the state of its refresh action
 * button
 * 
 * 
 */
public abstract class CoffeeNearMeActivity extends ActionBarActivity {

	/**
	 * Implementations switch the refresh button between its loading and idle look.
	 */
	abstract public void setRefreshActionButtonState(boolean refreshing);
}
