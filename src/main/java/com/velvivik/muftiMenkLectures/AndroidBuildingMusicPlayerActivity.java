/*
 * Plays one lecture chosen from the lecture list. onCreate reads the reader, album, local path and
 * index from the intent and looks the record up again in the database. It then starts a
 * MediaPlayer on the saved file if it exists, otherwise on the record's server path. The
 * play/pause button toggles that same player, and onDestroy releases it.
 */
package com.velvivik.muftiMenkLectures;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * Plays one lecture: the saved file when there is one, else the stream from the server.
 */
public class AndroidBuildingMusicPlayerActivity extends Activity {

	MediaPlayer mediaPlayer_;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		String naatKhawaan = getIntent().getStringExtra(
				MainActivity.EXTRA_SELECTED_NAAT_KHAWAAN);
		String album = getIntent().getStringExtra(
				MainActivity.EXTRA_SELECTED_NAAT_ALBUM);
		String localPath = getIntent().getStringExtra(
				MainActivity.EXTRA_SELECTED_NAAT_FILE_LOCAL_PATH);
		// The index arrives as a string extra, so it is parsed here. A missing or non-numeric
		// value throws NumberFormatException.
		int index = Integer.parseInt(getIntent().getStringExtra(
				MainActivity.EXTRA_SELECTED_NAAT_SELECTED_INDEX));
		// The index points into the same reader/album query that the list screen used. It picks
		// the right lecture only while both queries return rows in the same order.
		RecordModel record = MyDatabaseHelper.getInstance(this)
				.getAllNaats(naatKhawaan, album).get(index);
		((TextView) findViewById(R.id.playerNaatNameTextView)).setText(record
				.getNaatName());

		// localPath starts with a slash, so "/lectures/hope.wav" resolves to the app files
		// directory plus "/lectures/hope.wav".
		File file = new File(getFilesDir().getPath() + localPath);
		// A saved copy wins over the network, so an already downloaded lecture plays even when
		// offline.
		String source = file.exists() ? file.getPath() : record.getServerPath();
		mediaPlayer_ = new MediaPlayer();
		try {
			mediaPlayer_.setDataSource(source);
			// prepare() is the synchronous form, so start() runs only once the source is ready.
			mediaPlayer_.prepare();
			mediaPlayer_.start();
		} catch (IOException e) {
			Log.e("testing", "cannot play " + source, e);
		}

		findViewById(R.id.playPauseButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mediaPlayer_.isPlaying()) {
							mediaPlayer_.pause();
						} else {
							mediaPlayer_.start();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the player's native resources. After this the instance cannot be used again.
		mediaPlayer_.release();
	}
}
