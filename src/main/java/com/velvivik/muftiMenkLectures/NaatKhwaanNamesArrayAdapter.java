/*
 * Shows each speaker name from a list of RecordModel in its own ListView row, inflating
 * activity_naat_khawaan_list_view_row only when no recycled row is handed in. The row's TextView
 * is cached in a ViewHolder stored as the row's tag, so reused rows skip findViewById, and getView
 * fills it with getNaatKhawan of the record at the given position.
 */
package com.velvivik.muftiMenkLectures;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class NaatKhwaanNamesArrayAdapter extends ArrayAdapter {

	LayoutInflater mInflater;
	List<RecordModel> records;

	public NaatKhwaanNamesArrayAdapter(Context context, List<RecordModel> names) {
		super(context, 0, names);
		mInflater = LayoutInflater.from(context);
		records = names;

	}

	static class ViewHolder {
		TextView tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// when the view is not recycled, initialize the views
		if (convertView == null) {

			convertView = mInflater.inflate(
					R.layout.activity_naat_khawaan_list_view_row, parent, false);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView
					.findViewById(R.id.naatKhawanNameRowtextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RecordModel in = records.get(position);
		holder.tv.setText(in.getNaatKhawan());

		return convertView;
	}
}
