/*
 * Checks the start screen: its buttons, ad banner and menu, and where the Lectures and Info
 * buttons lead with and without a database. It also covers AppRater's prompt across launches.
 * startPastThresholds seeds the rater's preferences so the next launch meets both thresholds.
 * rateDialog picks the prompt out of the shown dialogs, and click presses one of its buttons and
 * delivers what follows.
 */
package com.velvivik.muftiMenkLectures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends LecturesTestBase {

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private SharedPreferences raterPreferences() {
		return context.getSharedPreferences(AppRater.PREFERENCES, 0);
	}

	@Test
	public void startShowsButtonsAdBannerAndMenuAndCountsTheLaunch() throws Exception {
		installDatabase();
		MainActivity main = start();
		assertEquals("Lectures", ((Button) main.findViewById(R.id.nextButton)).getText());
		assertEquals("Info", ((Button) main.findViewById(R.id.infoButton)).getText());
		LinearLayout banner = (LinearLayout) main.findViewById(R.id.admoblinearLayout);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		RoboMenu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		assertEquals("Settings", menu.getItem(0).getTitle());
		// One start counts one launch, far below the threshold, so no prompt appears.
		assertEquals(1, raterPreferences().getLong(AppRater.KEY_LAUNCH_COUNT, 0));
		assertNull(rateDialog());
	}

	@Test
	public void nextButtonWithoutDatabaseAsksToConnect() {
		MainActivity main = start();
		main.findViewById(R.id.nextButton).performClick();
		// With no database installed, the Lectures button only shows a toast.
		assertEquals("Please Connect to internet this time only.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void nextButtonWithDatabaseListsTheReadersAlbums() throws Exception {
		installDatabase();
		MainActivity main = start();
		main.findViewById(R.id.nextButton).performClick();
		AlbumsNamesActitvity albums = follow(main, AlbumsNamesActitvity.class);
		// The reader has two albums, with "Motivational Series" first.
		assertEquals(2, albums.getListAdapter().getCount());
		TextView first = (TextView) row(albums, 0).findViewById(R.id.naatAlbumNameRowtextView);
		assertEquals("Motivational Series", first.getText());

		// Taps the second album, so the intent carries "Stories of the Prophets".
		albums.getListView().performItemClick(row(albums, 1), 1, 1);
		Intent intent = shadowOf(albums).getNextStartedActivity();
		assertEquals(NaatNameListViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(READER, intent.getStringExtra(MainActivity.EXTRA_SELECTED_NAAT_KHAWAAN));
		assertEquals("Stories of the Prophets", intent.getStringExtra(MainActivity.EXTRA_SELECTED_NAAT_ALBUM));
	}

	@Test
	public void infoButtonShowsTheInfoScreen() throws Exception {
		installDatabase();
		MainActivity main = start();
		main.findViewById(R.id.infoButton).performClick();
		infoAcitivity info = follow(main, infoAcitivity.class);
		assertEquals(main.getString(R.string.info_text),
				((TextView) info.findViewById(R.id.infoTextView)).getText().toString());
	}

	private MainActivity startPastThresholds() throws Exception {
		installDatabase();
		// Clears the shown-dialog list so rateDialog sees only this launch's dialogs.
		ShadowDialog.reset();
		// A stored count of 6 becomes 7 on this launch. A first launch four days ago is past the
		// three-day limit, so the prompt shows.
		raterPreferences().edit()
				.putLong(AppRater.KEY_LAUNCH_COUNT, AppRater.LAUNCHES_UNTIL_PROMPT - 1)
				.putLong(AppRater.KEY_FIRST_LAUNCH, System.currentTimeMillis() - 4 * 24 * 3600 * 1000L)
				.commit();
		return start();
	}

	/** The rate prompt; the version check shows a progress dialog beside it. */
	private static AlertDialog rateDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// ProgressDialog is itself an AlertDialog, so it is skipped by type to find the
			// prompt.
			if (!(dialog instanceof ProgressDialog)) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	private void click(int button) {
		AlertDialog dialog = rateDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void ratePromptWaitsForEnoughDays() throws Exception {
		installDatabase();
		// A count of 12 becomes 13, well past the launch threshold. The first launch is now, so
		// the three days have not passed.
		raterPreferences().edit()
				.putLong(AppRater.KEY_LAUNCH_COUNT, AppRater.LAUNCHES_UNTIL_PROMPT + 5)
				.putLong(AppRater.KEY_FIRST_LAUNCH, System.currentTimeMillis()).commit();
		start();
		assertNull(rateDialog());
	}

	@Test
	public void rateOpensTheStorePageAndStopsAsking() throws Exception {
		MainActivity main = startPastThresholds();
		click(DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store URI ends with the app's package name.
		assertEquals("market://details?id=com.velvivik.muftiMenkLectures", store.getDataString());
		assertTrue(raterPreferences().getBoolean(AppRater.KEY_DONT_SHOW_AGAIN, false));
	}

	@Test
	public void laterCountsAgainAndNoThanksStopsAsking() throws Exception {
		startPastThresholds();
		click(DialogInterface.BUTTON_NEUTRAL);
		// Later resets the count to 0 without setting the flag. The default -1 tells a stored 0
		// apart from a missing key.
		assertEquals(0, raterPreferences().getLong(AppRater.KEY_LAUNCH_COUNT, -1));
		assertFalse(raterPreferences().getBoolean(AppRater.KEY_DONT_SHOW_AGAIN, false));

		startPastThresholds();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(raterPreferences().getBoolean(AppRater.KEY_DONT_SHOW_AGAIN, false));

		// The seeded thresholds are met again, but the flag from No thanks makes app_launched
		// return before prompting.
		startPastThresholds();
		assertNull(rateDialog());
	}
}
