/*
 * Base for the app's Robolectric tests. It gives each test a fresh application context and fresh
 * shared helpers. It can install the host's database file into the app's database path and cut
 * network access. It also provides ways to drain the main looper and to follow the app from screen
 * to screen by launching whatever activity was last started.
 */
package com.velvivik.muftiMenkLectures;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Shared set-up: the app's shared instances outlive a test, so each test starts them anew. */
@RunWith(RobolectricTestRunner.class)
public abstract class LecturesTestBase {

	static final String READER = "Mufti Ismail Ibn Musa Menk";
	/**
	 * Relative to the working directory the tests run in.
	 */
	static final File HOST_ROOT = new File("stubs/host/www");
	static final File HOST_DATABASE = new File(HOST_ROOT, "files/" + MainActivity.DATABASE_NAME);

	Context context;

	@Before
	public void resetSharedInstances() {
		// Both helpers cache one static instance tied to an earlier context. Clearing them makes
		// the next getInstance use this test's application and database file.
		ReflectionHelpers.setStaticField(MyDatabaseHelper.class, "sharedObject", null);
		ReflectionHelpers.setStaticField(NaatUtil.class, "sharedObject", null);
		context = RuntimeEnvironment.getApplication();
	}

	File installDatabase() throws IOException {
		File db = context.getDatabasePath(MainActivity.DATABASE_NAME);
		db.getParentFile().mkdirs();
		// REPLACE_EXISTING lets tests install twice, as openAlbum does after a test has already
		// installed.
		Files.copy(HOST_DATABASE.toPath(), db.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return db;
	}

	void goOffline() {
		// With no active network info, NaatUtil reports the device offline.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	static void idle() {
		// Runs the tasks and messages already queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Launches the activity that the given one started last, with its intent. */
	static <T extends Activity> T follow(Activity from, Class<T> activityClass) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails the test unless the last started activity is the expected class.
		assertEquals(activityClass.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}

	/** From the app's start with a database: next button, then a tap on the album. */
	NaatNameListViewActivity openAlbum(int album) throws IOException {
		installDatabase();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.nextButton).performClick();
		AlbumsNamesActitvity albums = follow(main, AlbumsNamesActitvity.class);
		// Position and id are both the album index. The click handler uses only the position.
		albums.getListView().performItemClick(row(albums, album), album, album);
		return follow(albums, NaatNameListViewActivity.class);
	}

	static View row(ListActivity activity, int position) {
		// Builds a new row view with no view to reuse, so it always reflects current state, such
		// as whether a file exists.
		return activity.getListAdapter().getView(position, null, activity.getListView());
	}

	static boolean shows(View row, int buttonId) {
		return row.findViewById(buttonId).getVisibility() == View.VISIBLE;
	}
}
