/*
 * Exercises the lecture list of the first album and the player it opens. Which buttons each row
 * shows follows from whether the lecture's file exists under the app files directory. saveHope
 * creates that file the way a download would. play registers the source with ShadowMediaPlayer and
 * launches the player from the list's last started intent. The tests cover streaming, offline
 * playback of a saved file, the offline refusal, and both answers to the delete prompt.
 */
package com.velvivik.muftiMenkLectures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class LecturesListTest extends LecturesTestBase {

	private static final String HOPE_URL = "http://lectures-host.example/audio/hope.wav";

	/** Saves the third lecture of the first album, hope.wav, as a download would. */
	private File saveHope() throws IOException {
		File saved = new File(context.getFilesDir().getPath() + "/lectures/hope.wav");
		saved.getParentFile().mkdirs();
		// Only the file's existence matters to the rows, so three bytes suffice.
		Files.write(saved.toPath(), new byte[] {1, 2, 3});
		return saved;
	}

	private AndroidBuildingMusicPlayerActivity play(NaatNameListViewActivity list, String source) {
		// ShadowMediaPlayer needs media info for a source before prepare can succeed. This sets a
		// 1000 ms duration with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		return follow(list, AndroidBuildingMusicPlayerActivity.class);
	}

	@Test
	public void rowsShowStreamAndDownloadOrPlayAndDeleteBySavedFile() throws Exception {
		saveHope();
		NaatNameListViewActivity list = openAlbum(0);
		// Album 0, "Motivational Series", holds three lectures, and Hope is the third.
		assertEquals(3, list.getListAdapter().getCount());
		View unsaved = row(list, 0);
		assertEquals("Patience in Hardship",
				((TextView) unsaved.findViewById(R.id.naatNameRowtextView)).getText());
		// A row with no saved file offers stream and download only.
		assertTrue(shows(unsaved, R.id.playButton) && shows(unsaved, R.id.downloadButton));
		assertFalse(shows(unsaved, R.id.playButton1) || shows(unsaved, R.id.deleteButton));
		View saved = row(list, 2);
		assertTrue(shows(saved, R.id.playButton1) && shows(saved, R.id.deleteButton));
		assertFalse(shows(saved, R.id.playButton) || shows(saved, R.id.downloadButton));
	}

	@Test
	public void streamButtonPlaysTheServerPath() throws Exception {
		NaatNameListViewActivity list = openAlbum(0);
		row(list, 2).findViewById(R.id.playButton).performClick();
		assertEquals("Loading... : Hope", ShadowToast.getTextOfLatestToast());
		AndroidBuildingMusicPlayerActivity player = play(list, HOPE_URL);
		Intent intent = player.getIntent();
		assertEquals(READER, intent.getStringExtra(MainActivity.EXTRA_SELECTED_NAAT_KHAWAAN));
		assertEquals("Motivational Series", intent.getStringExtra(MainActivity.EXTRA_SELECTED_NAAT_ALBUM));
		assertEquals("/lectures/hope.wav", intent.getStringExtra(MainActivity.EXTRA_SELECTED_NAAT_FILE_LOCAL_PATH));
		// The row position travels as the string "2", which the player parses back into an index.
		assertEquals("2", intent.getStringExtra(MainActivity.EXTRA_SELECTED_NAAT_SELECTED_INDEX));
		assertEquals("Hope", ((TextView) player.findViewById(R.id.playerNaatNameTextView)).getText());
		ShadowMediaPlayer media = shadowOf(player.mediaPlayer_);
		assertEquals(DataSource.toDataSource(HOPE_URL), media.getDataSource());
		// Without a saved file the player's source is the server path, and it starts at once.
		assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());

		// Playing, so the toggle pauses.
		player.findViewById(R.id.playPauseButton).performClick();
		assertEquals(ShadowMediaPlayer.State.PAUSED, media.getState());
	}

	@Test
	public void savedLecturePlaysOfflineFromItsFile() throws Exception {
		File saved = saveHope();
		NaatNameListViewActivity list = openAlbum(0);
		// Going offline after the list opens shows that playing a saved file does not need the
		// network.
		goOffline();
		row(list, 2).findViewById(R.id.playButton1).performClick();
		AndroidBuildingMusicPlayerActivity player = play(list, saved.getPath());
		assertEquals(DataSource.toDataSource(saved.getPath()), shadowOf(player.mediaPlayer_).getDataSource());
	}

	@Test
	public void unsavedLectureOfflineAsksToConnect() throws Exception {
		NaatNameListViewActivity list = openAlbum(0);
		goOffline();
		row(list, 0).findViewById(R.id.playButton).performClick();
		assertEquals("Connect to internet to stream / download.", ShadowToast.getTextOfLatestToast());
		// No activity is started when offline and nothing is saved.
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	private AlertDialog askToDelete(NaatNameListViewActivity list) {
		// Row 2 is Hope, whose file the delete tests save first.
		row(list, 2).findViewById(R.id.deleteButton).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void deleteAsksAndYesDeletesTheFile() throws Exception {
		File saved = saveHope();
		NaatNameListViewActivity list = openAlbum(0);
		askToDelete(list).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(saved.exists());
		assertEquals("File successfully deleted.", ShadowToast.getTextOfLatestToast());
		// After the delete the row is rebuilt without the file, so stream and download return.
		assertTrue(shows(row(list, 2), R.id.playButton) && shows(row(list, 2), R.id.downloadButton));
	}

	@Test
	public void deleteNoKeepsTheFile() throws Exception {
		File saved = saveHope();
		NaatNameListViewActivity list = openAlbum(0);
		AlertDialog dialog = askToDelete(list);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(saved.exists());
		// No closes the prompt and leaves the file and its delete button in place.
		assertFalse(dialog.isShowing());
		assertTrue(shows(row(list, 2), R.id.deleteButton));
	}
}
