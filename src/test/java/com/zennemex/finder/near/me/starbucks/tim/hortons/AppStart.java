package com.zennemex.finder.near.me.starbucks.tim.hortons;

import static com.zennemex.finder.near.me.starbucks.tim.hortons.AppDriver.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The start command (see README): starts the web-service stand-in with a places data file, puts
 * the device at a location, launches the app from its manifest under Robolectric and prints what
 * the screen shows once the searches have answered. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        startWebService(new File(System.getProperty("places", PLACES.getPath())));
        // The coordinates arrive as text, so a malformed lat or lng fails here with
        // NumberFormatException before anything launches.
        prepareDevice(Double.parseDouble(System.getProperty("lat", "" + LAT)),
                Double.parseDouble(System.getProperty("lng", "" + LNG)));
        Activity activity = launch().get();
        // Any of four outcomes ends the wait: rows, the no-results message, a toast or a dialog;
        // if none comes, the wait gives up after ten seconds and the screen is printed as it
        // stands.
        waitUntil(() -> rows(list(activity, 0)).size() > 0 || emptyMessage(activity, 0) != null
                || ShadowToast.getLatestToast() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        // A further half second lets answers that come after the first one reach the screen before
        // it is read.
        settle();

        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        StringBuilder screen = new StringBuilder("\n=== " + actionBar.getTitle() + " ===\nTabs:");
        // The selected tab is wrapped in brackets, so tabs A, B and C with B selected print as " A
        // [B] C".
        for (int i = 0; i < actionBar.getTabCount(); i++) {
            screen.append(i == actionBar.getSelectedNavigationIndex() ? " [" : " ").append(actionBar.getTabAt(i).getText())
                    .append(i == actionBar.getSelectedNavigationIndex() ? "]" : "");
        }
        screen.append("\n\nList View:\n");
        for (String row : rows(list(activity, 0))) {
            screen.append("  ").append(row).append('\n');
        }
        if (emptyMessage(activity, 0) != null) {
            screen.append("  ").append(emptyMessage(activity, 0)).append('\n');
        }
        screen.append("\nMap View markers:\n");
        for (String marker : markers(activity)) {
            screen.append("  ").append(marker).append('\n');
        }
        if (ShadowAlertDialog.getLatestAlertDialog() != null) {
            screen.append("\nDialog: ").append(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).append('\n');
        }
        if (ShadowToast.getLatestToast() != null) {
            screen.append("\nToast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.println(screen);
        stopWebService();
    }
}
