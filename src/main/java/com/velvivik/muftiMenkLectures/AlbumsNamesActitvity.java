/*
 * Shows the albums of the reader named in the launching intent and opens the lecture list for
 * whichever album is tapped. onCreate loads the album list once and keeps it in albums_.
 * onListItemClick relies on albums_ being the same list, in the same order, that the adapter
 * displays.
 */
package com.velvivik.muftiMenkLectures;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.List;

/**
 * Lists the albums of the reader given in EXTRA_SELECTED_NAAT_KHAWAAN; a tap opens the album's
 * lectures.
 */
public class AlbumsNamesActitvity extends ListActivity {

	String naatKhawaan_;
	List<RecordModel> albums_;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		naatKhawaan_ = getIntent().getStringExtra(
				MainActivity.EXTRA_SELECTED_NAAT_KHAWAAN);
		// Gets one RecordModel per album of this reader. Only getAlbums is read from each one
		// later.
		albums_ = MyDatabaseHelper.getInstance(this).getAllDistinctAlbums(
				naatKhawaan_);
		setListAdapter(new AlbumNamesArrayAdapter(this, albums_));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, NaatNameListViewActivity.class);
		intent.putExtra(MainActivity.EXTRA_SELECTED_NAAT_KHAWAAN, naatKhawaan_);
		// The tapped position indexes albums_ directly. This works only because the adapter shows
		// exactly this list in this order.
		intent.putExtra(MainActivity.EXTRA_SELECTED_NAAT_ALBUM,
				albums_.get(position).getAlbums());
		startActivity(intent);
	}
}
