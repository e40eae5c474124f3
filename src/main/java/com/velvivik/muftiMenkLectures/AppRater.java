/*
 * Keeps launch statistics in a private preferences file and decides on each launch whether to show
 * the rate prompt. app_launched must be called once per launch. It returns at once after the user
 * has chosen Rate or No thanks. Otherwise it increments the count, records the first launch time,
 * and prompts once both thresholds are met. The dialog's buttons write the outcome back to the
 * same preferences.
 */
package com.velvivik.muftiMenkLectures;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts the app's launches and, once it has been used often and long enough, asks the user to
 * rate it in the store.
 */
public class AppRater {

	static final String PREFERENCES = "apprater";
	static final String KEY_DONT_SHOW_AGAIN = "dontshowagain";
	static final String KEY_LAUNCH_COUNT = "launch_count";
	static final String KEY_FIRST_LAUNCH = "date_firstlaunch";
	/**
	 * The time threshold: 3 days, which is 259,200,000 ms once converted below.
	 */
	static final int DAYS_UNTIL_PROMPT = 3;
	/**
	 * The count includes the current launch. A stored count of 6 becomes 7 here and meets this
	 * threshold.
	 */
	static final int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(
				PREFERENCES, Context.MODE_PRIVATE);
		if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false)) {
			return;
		}
		// The first launch stores 1.
		long launchCount = prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1;
		long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
		// A stored 0 means no first launch has been recorded, so the current time is taken. The
		// value is then kept on every later launch.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
		}
		prefs.edit().putLong(KEY_LAUNCH_COUNT, launchCount)
				.putLong(KEY_FIRST_LAUNCH, firstLaunch).commit();

		// Both conditions must hold. With 12 earlier launches but a first launch only moments ago,
		// the time test fails and no dialog appears.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch
						+ DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(context, prefs);
		}
	}

	static void showRateDialog(final Context context,
			final SharedPreferences prefs) {
		new AlertDialog.Builder(context)
				.setTitle("Rate " + context.getString(R.string.app_name))
				.setMessage("If you enjoy the lectures, please take a moment to rate the app.")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id="
										+ MainActivity.APP_PACKAGE_NAME)));
						// Setting this flag makes every later app_launched return before counting.
						prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).commit();
					}
				})
				.setNeutralButton("Later", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Start counting the launches again.
						prefs.edit().putLong(KEY_LAUNCH_COUNT, 0).commit();
					}
				})
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).commit();
					}
				}).show();
	}
}
