/*
 * Launches the app again and again, with the rater's first-launch time kept in the apprater
 * preferences. It checks that the rating dialog appears only once enough launches and days have
 * passed, and what each of its three buttons does afterwards. The web service and device are set
 * up before each test because each launch loads places.
 */
package com.zennemex.finder.near.me.starbucks.tim.hortons.util;

import static com.zennemex.finder.near.me.starbucks.tim.hortons.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    @Before
    public void setUp() throws Exception {
        startWebService(PLACES);
        prepareDevice(LAT, LNG);
    }

    @After
    public void tearDown() {
        stopWebService();
    }

    /**
     * Clearing the shadow's record first makes a null result mean that this launch showed no
     * dialog.
     */
    private static AlertDialog launchAndGetDialog() throws Exception {
        ShadowAlertDialog.reset();
        launch();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper lets the click's handlers run before the next launch reads the
        // saved state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void firstLaunchDaysAgo(int days) {
        context().getSharedPreferences("apprater", 0).edit()
                .putLong("date_firstlaunch", System.currentTimeMillis() - days * 24L * 60 * 60 * 1000).commit();
    }

    @Test
    public void asksOnlyPastBothThresholdsUntilTheUserSaysNo() throws Exception {
        for (int i = 1; i <= 7; i++) {
            assertNull(launchAndGetDialog());   // the seventh launch comes too soon after the first
        }
        // With the first launch moved four days back, the eighth launch passes both thresholds.
        firstLaunchDaysAgo(4);
        AlertDialog dialog = launchAndGetDialog();
        assertEquals("Rate Coffee Near Me", shadowOf(dialog).getTitle());

        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertNull(launchAndGetDialog());
    }

    @Test
    public void rateOpensTheStorePageAndRemindLaterAsksAgainAfterMoreLaunches() throws Exception {
        firstLaunchDaysAgo(4);
        for (int i = 1; i < 7; i++) {
            launch();
        }
        AlertDialog dialog = launchAndGetDialog();
        // Remind later lets six more launches pass without a dialog; the seventh asks again.
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        for (int i = 1; i < 7; i++) {
            assertNull(launchAndGetDialog());
        }

        dialog = launchAndGetDialog();
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.zennemex.finder.near.me.starbucks.tim.hortons", store.getDataString());
        assertNull(launchAndGetDialog());
    }
}
