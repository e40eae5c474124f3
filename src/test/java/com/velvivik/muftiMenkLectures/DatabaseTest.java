/*
 * Checks the database helper's queries against the installed copy of the host database. Each test
 * first copies that file into place. It tests the reader list shown through its adapter, lookup of
 * one lecture by reader, album and name, and the IDs and order of one album's lectures.
 */
package com.velvivik.muftiMenkLectures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import org.junit.Test;

public class DatabaseTest extends LecturesTestBase {

	@Test
	public void readerNamesAdapterShowsOneReaderARow() throws Exception {
		// The shared helper was reset before the test, so it opens this fresh copy.
		installDatabase();
		NaatKhwaanNamesArrayAdapter adapter = new NaatKhwaanNamesArrayAdapter(context,
				MyDatabaseHelper.getInstance(context).getAllDistinctNaatKhawaans());
		assertEquals(2, adapter.getCount());
		TextView second = (TextView) adapter.getView(1, null, null)
				.findViewById(R.id.naatKhawanNameRowtextView);
		// Position 1 is the second reader in the order the query returns.
		assertEquals("Another Reader", second.getText());
	}

	@Test
	public void naatRecordIsTheMatchingRowOrEmpty() throws Exception {
		installDatabase();
		MyDatabaseHelper helper = MyDatabaseHelper.getInstance(context);
		RecordModel record = helper.getNaatRecord(READER, "Stories of the Prophets", "The Prophets Part 2");
		assertEquals(5, record.getNaatID());
		assertEquals("http://lectures-host.example/audio/prophets-2.wav", record.getServerPath());
		assertEquals("/lectures/prophets-2.wav", record.getlocalPath());

		// The lecture name exists but not in this album. The lookup returns an empty record rather
		// than null, so its ID is 0 and its name null.
		RecordModel none = helper.getNaatRecord(READER, "Motivational Series", "The Prophets Part 2");
		assertEquals(0, none.getNaatID());
		assertNull(none.getNaatName());
	}

	@Test
	public void albumLecturesCarryTheirIds() throws Exception {
		installDatabase();
		RecordModel hope = MyDatabaseHelper.getInstance(context)
				.getAllNaats(READER, "Motivational Series").get(2);
		assertEquals(3, hope.getNaatID());
		assertEquals("Hope", hope.getNaatName());
	}
}
