/*
 * Decides on each launch whether to ask the user to rate the app, keeping its state in a private
 * preferences file of its own. app_launched is meant to run once per launch. It adds one to the
 * stored launch count, records the first launch time if none is stored yet and saves both. It then
 * shows the dialog when both the launch and day thresholds are met. The dialog's buttons either
 * stop all later prompts or reset the count; once prompts are stopped, app_launched returns before
 * counting.
 */
package com.zennemex.finder.near.me.starbucks.tim.hortons.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.zennemex.finder.near.me.starbucks.tim.hortons.R;

/**
 * Counts the app's launches and, once enough launches and days have passed since the first one,
 * asks the user to rate the app.
 */
public class AppRater {

    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;

    private static final String PREFERENCES_NAME = "apprater";
    private static final String DONT_SHOW_AGAIN = "dontshowagain";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String DATE_FIRST_LAUNCH = "date_firstlaunch";

    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();

        // The count is saved before the check, so the launch that reaches seven both counts and
        // prompts; a first launch reads 0 and stores 1.
        long launchCount = prefs.getLong(LAUNCH_COUNT, 0) + 1;
        editor.putLong(LAUNCH_COUNT, launchCount);

        // 0 means no first launch has been recorded; the time stored then is never reset, not even
        // by Remind me later, so after a reminder only the count holds the prompt back.
        long dateFirstLaunch = prefs.getLong(DATE_FIRST_LAUNCH, 0);
        if (dateFirstLaunch == 0) {
            dateFirstLaunch = System.currentTimeMillis();
            editor.putLong(DATE_FIRST_LAUNCH, dateFirstLaunch);
        }
        editor.commit();

        // Both thresholds must hold. For example, with seven launches within two days, the prompt
        // waits until 3 days (259,200,000 ms) after the first launch; the 24L keeps the arithmetic
        // in long.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= dateFirstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            showRateDialog(context, prefs);
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        String appName = context.getString(R.string.app_name);
        new AlertDialog.Builder(context)
                .setTitle("Rate " + appName)
                .setMessage("If you enjoy using " + appName + ", please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate " + appName, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Setting this flag makes every later app_launched return at once.
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // counting starts again, so the prompt comes back after as many launches
                        prefs.edit().putLong(LAUNCH_COUNT, 0).commit();
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
                    }
                })
                .show();
    }
}
