/*
 * Runs the app's network jobs against a LectureHost serving files from a local directory.
 * startHost builds the host from a root directory and a database version and points the JVM's
 * connections at it. stopHost stops it after each test. Tests cover the first database download, a
 * missing file, the version check, a dropped and a cancelled download, and saving one lecture.
 * startAndFinishDownload starts MainActivity and waits for its download thread to end.
 */
package com.velvivik.muftiMenkLectures;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import lectureshost.LectureHost;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The jobs that go over the network, against the lecture host's replacement. */
public class LectureHostJobsTest extends LecturesTestBase {

	private LectureHost host;

	private void startHost(File root, String version) throws Exception {
		host = new LectureHost(root, version);
		host.pointJvmAtHost();
	}

	@After
	public void stopHost() {
		if (host != null) {
			host.stop();
		}
	}

	/**
	 * The app's main preferences, where the installed database version is kept.
	 */
	private SharedPreferences preferences() {
		return context.getSharedPreferences(MainActivity.MyPREFERENCES, 0);
	}

	/** Starts the app with the version check run in line, then lets its download finish. */
	private MainActivity startAndFinishDownload() throws Exception {
		// Runs AsyncTask work on the calling thread, so the version check finishes inside setup().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Delivers messages the version check posted to the main looper.
		idle();
		// The thread is read by reflection. It is null when no download was started, as when
		// versions match.
		Thread download = ReflectionHelpers.getField(main, "downloaderThread");
		if (download != null) {
			// Waits at most 20 seconds. The second idle then delivers the completion, error or
			// cancel message the thread posted.
			download.join(20000);
			idle();
		}
		return main;
	}

	@Test
	public void firstRunDownloadsTheDatabase() throws Exception {
		startHost(HOST_ROOT, "3");
		startAndFinishDownload();
		File db = context.getDatabasePath(MainActivity.DATABASE_NAME);
		// The installed database must match the host's copy byte for byte.
		assertArrayEquals(Files.readAllBytes(HOST_DATABASE.toPath()), Files.readAllBytes(db.toPath()));
		assertEquals("Download complete.", ShadowToast.getTextOfLatestToast());
		// After a first run the test expects the version "0" to be recorded, not the host's "3".
		assertEquals("0", preferences().getString(MainActivity.installedDBVersion, null));
		assertEquals(2, MyDatabaseHelper.getInstance(context).getAllDistinctAlbums(READER).size());
	}

	@Test
	public void missingFileOnTheHostEndsInItsToast() throws Exception {
		// An empty root directory, so every request for a file misses.
		startHost(Files.createTempDirectory("empty-host").toFile(), "3");
		startAndFinishDownload();
		assertEquals(context.getString(R.string.error_message_file_not_found),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void versionCheckDownloadsOnlyAnotherVersion() throws Exception {
		startHost(HOST_ROOT, "3");
		installDatabase();
		MyDatabaseHelper helper = MyDatabaseHelper.getInstance(context);
		// Emptying the table makes a skipped download visible: it stays empty unless a new
		// database replaces it.
		helper.getWritableDatabase().execSQL("DELETE FROM naatTable");
		// Same version as the host, so no download should happen.
		preferences().edit().putString(MainActivity.installedDBVersion, "3").commit();
		startAndFinishDownload();
		assertEquals(0, helper.getAllDistinctNaatKhawaans().size());

		// An older version makes the check fetch the database. The two readers come back, and the
		// host's version is stored.
		preferences().edit().putString(MainActivity.installedDBVersion, "2").commit();
		startAndFinishDownload();
		assertEquals(2, helper.getAllDistinctNaatKhawaans().size());
		assertEquals("3", preferences().getString(MainActivity.installedDBVersion, null));
	}

	@Test
	public void droppedDownloadKeepsTheInstalledDatabase() throws Exception {
		startHost(HOST_ROOT, "3");
		// Half the database, then the connection drops.
		host.server.createContext("/files/" + MainActivity.DATABASE_NAME, exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(new byte[4096]);
			exchange.getResponseBody().flush();
			throw new IOException("dropped");
		});
		File db = installDatabase();
		byte[] installed = Files.readAllBytes(db.toPath());
		startAndFinishDownload();
		// The failed transfer must leave the installed file untouched and leave no ".part" file
		// behind.
		assertArrayEquals(installed, Files.readAllBytes(db.toPath()));
		assertEquals(context.getString(R.string.error_message_general), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(db.getPath() + ".part").exists());
	}

	@Test
	public void cancellingTheDownloadDeletesThePartialFile() throws Exception {
		startHost(HOST_ROOT, "3");
		CountDownLatch cancelled = new CountDownLatch(1);
		// The database comes in two halves, the second only once the download is cancelled.
		host.server.createContext("/files/" + MainActivity.DATABASE_NAME, exchange -> {
			// Declares 8192 bytes but sends only the first 4096 before blocking on the latch.
			exchange.sendResponseHeaders(200, 8192);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(new byte[4096]);
				out.flush();
				cancelled.await();
				out.write(new byte[4096]);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog dialog = null;
		// Polls every 20 ms for up to 20 seconds until a dialog titled "Downloading" is showing.
		// Before that, idle lets the download thread's messages reach the main thread.
		for (long end = SystemClock.uptimeMillis() + 20000; dialog == null && SystemClock.uptimeMillis() < end; ) {
			Thread.sleep(20);
			idle();
			Dialog latest = ShadowDialog.getLatestDialog();
			if (latest != null && latest.isShowing() && "Downloading".equals(shadowOf(latest).getTitle())) {
				dialog = latest;
			}
		}
		// Cancelling sends the dialog's cancel message. idle delivers it so the cancel is handled
		// before the server is released.
		dialog.cancel();
		idle();
		// Releasing the latch lets the handler finish, so the download thread can end and be
		// joined.
		cancelled.countDown();
		Thread download = ReflectionHelpers.getField(main, "downloaderThread");
		download.join(20000);
		// A cancelled first download leaves no database file at all.
		assertFalse(context.getDatabasePath(MainActivity.DATABASE_NAME).exists());
		assertTrue(ShadowToast.showedToast("Download canceled."));
	}

	@Test
	public void downloadButtonSavesTheLectureAndTheRowShowsPlayAndDelete() throws Exception {
		startHost(HOST_ROOT, "3");
		// Matches the host's version, so opening the app starts no database download.
		preferences().edit().putString(MainActivity.installedDBVersion, "3").commit();
		// Album 1 is "Stories of the Prophets"; its first lecture is prophets-1.wav.
		NaatNameListViewActivity list = openAlbum(1);
		row(list, 0).findViewById(R.id.downloadButton).performClick();
		// The adapter keeps the started download thread in this field. Joining it, then idling,
		// delivers the completion message.
		list.downloaderThread.join(20000);
		idle();
		File saved = new File(list.getFilesDir().getPath() + "/lectures/prophets-1.wav");
		assertArrayEquals(Files.readAllBytes(new File(HOST_ROOT, "audio/prophets-1.wav").toPath()),
				Files.readAllBytes(saved.toPath()));
		assertEquals("Download complete.", ShadowToast.getTextOfLatestToast());
		// The completion message calls notifyDataSetChanged. A freshly built row now finds the
		// saved file and shows play and delete.
		assertTrue(shows(row(list, 0), R.id.playButton1) && shows(row(list, 0), R.id.deleteButton));

		Thread done = list.downloaderThread;
		goOffline();
		// Offline, the download button only shows a toast.
		row(list, 1).findViewById(R.id.downloadButton).performClick();
		assertEquals("Connect to internet to stream / download.", ShadowToast.getTextOfLatestToast());
		// The field still holds the finished thread, which shows no new download was started.
		assertSame(done, list.downloaderThread);
	}
}
