package com.zennemex.finder.near.me.starbucks.tim.hortons.util;

/**
 * The analytics trackers that the app keeps, one per name.
 */
public enum TrackerName {
    APP_TRACKER
}
