/*
 * Shows each RecordModel's album text as one row of a list, using the single TextView in the row
 * layout.
 */
package com.velvivik.muftiMenkLectures;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class AlbumNamesArrayAdapter extends ArrayAdapter {

	LayoutInflater mInflater;
	/**
	 * This is the same list handed to the superclass, so the row count it reports matches the
	 * positions looked up in getView.
	 */
	List<RecordModel> records;

	public AlbumNamesArrayAdapter(Context context, List<RecordModel> objects) {
		super(context, 0, objects);
		mInflater = LayoutInflater.from(context);
		records = objects;
		Log.e("testing", "testing records" +records.size());
	}

	/**
	 * Recycles row views. A row is inflated only when convertView is null, and its TextView is
	 * cached in a ViewHolder stored as the view's tag. A reused row just fetches that holder and
	 * gets new text.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Get a view and save inner view objects (to avoid expensive method
			// calls later)
			convertView = mInflater.inflate(
					R.layout.activity_naat_album_list_view_row, parent, false);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView
					.findViewById(R.id.naatAlbumNameRowtextView);
			convertView.setTag(holder);
		} else {
			// We already have a view. Now pull the holder objects
			holder = (ViewHolder) convertView.getTag();
		}
		RecordModel in = records.get(position);

		holder.tv.setText(in.getAlbums());
		Log.d("testing", "testing" +in.getAlbums()+"--->album adapter");
		return convertView;
	}

	static class ViewHolder {
		TextView tv;
	}
}
