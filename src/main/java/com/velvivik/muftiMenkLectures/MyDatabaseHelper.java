/*
 * Reads the lecture catalogue from the single table naatTable through one shared SQLiteOpenHelper,
 * opened on the database file named by MainActivity.DATABASE_NAME. Callers step down a hierarchy:
 * getAllDistinctNaatKhawaans lists speakers, getAllDistinctAlbums lists one speaker's albums,
 * getAllNaats lists the rows of one speaker and album, and getNaatRecord fetches a single row by
 * all three names. Each query builds its SQL from the column constants, binds caller values as ?
 * arguments, copies the cursor into RecordModel objects and closes the cursor before returning.
 * getInstance(Context) must run before the no-argument getInstance.
 */
package com.velvivik.muftiMenkLectures;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MyDatabaseHelper extends SQLiteOpenHelper {

	// All Static variables
	public static String DB_FILEPATH = "/data/data/com.velvivik.muftiMenkLectures"
			+ "/databases/";
	/**
	 * Column names of naatTable; each query uses these strings both in its SQL and in its cursor
	 * column lookups, so they must match the stored schema exactly.
	 */
	private static final String KEY_NAAT_NAME = "NaatName";
	private static final String KEY_NAATKHAWAN = "NaatKhawan";
	private static final String KEY_SERVER_PATH = "serverPath";
	private static final String KEY_LOCAL_PATH = "localPath";
	private static final String KEY_ALBUMS = "Albums";
	private static final String KEY_NAAT_ID = "Naat_id";
	private static final String TABLE_NAAT = "naatTable";

	// Database Version
	private static final int DATABASE_VERSION = 2;

	/**
	 * Created by the first getInstance(Context) call; later calls with a Context ignore it and
	 * return this same object.
	 */
	private static MyDatabaseHelper sharedObject;

	/** get unique MyDatabaseHelper Object. */
	public static MyDatabaseHelper getInstance(Context context) {

		if (MyDatabaseHelper.sharedObject == null) {
			MyDatabaseHelper.sharedObject = new MyDatabaseHelper(context);
		}
		return MyDatabaseHelper.sharedObject;
	}

	/** get unique MyDatabaseHelper Object. */
	public static MyDatabaseHelper getInstance() {

		// Returns null until some getInstance(Context) call has created the shared helper.
		return MyDatabaseHelper.sharedObject;
	}

	private MyDatabaseHelper(Context context) {
		// A null CursorFactory gives default cursors; a stored file whose version is below 2 makes
		// onUpgrade run on first open.
		super(context, MainActivity.DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * Creates no tables, so the queries below only work when naatTable is already in the database
	 * file; on a file without it, rawQuery throws an SQLiteException.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		Log.w(MyDatabaseHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS MyEmployees");

		// Create tables again
		onCreate(db);
	}

	// select all distinct naat khawans
	public List<RecordModel> getAllDistinctNaatKhawaans() {
		List<RecordModel> records = new ArrayList<RecordModel>();
		// DISTINCT on a single column yields one row per speaker name, so each RecordModel built
		// below carries only its NaatKhawan and leaves the other fields at their defaults.
		String selectQuery = "SELECT DISTINCT("  + MyDatabaseHelper.KEY_NAATKHAWAN + ")"
				+ " FROM " + MyDatabaseHelper.TABLE_NAAT;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				RecordModel record = new RecordModel();
				record.setNaatKhawan(cursor.getString(cursor
						.getColumnIndex(KEY_NAATKHAWAN)));
				Log.d("testing", "testing" + record.getNaatKhawan());
				records.add(record);
			} while (cursor.moveToNext());
		}
		cursor.close();

		// return the records
		return records;
	}

	public List<RecordModel> getAllDistinctAlbums(String naatkhawanName) {
		List<RecordModel> records = new ArrayList<RecordModel>();
		// The speaker name is bound as an argument rather than spliced into the SQL, so quotes in
		// it need no escaping; String.valueOf turns a null name into the text "null", which
		// matches only rows holding that literal.
		String selectQuery = "SELECT DISTINCT(" + MyDatabaseHelper.KEY_ALBUMS
				+ ")" + " FROM " + MyDatabaseHelper.TABLE_NAAT + " WHERE "
				+ MyDatabaseHelper.KEY_NAATKHAWAN + " = ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(naatkhawanName) });

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				RecordModel record = new RecordModel();
				record.setAlbums(cursor.getString(cursor
						.getColumnIndex(KEY_ALBUMS)));
				records.add(record);
			} while (cursor.moveToNext());
		}
		cursor.close();

		// return the records
		return records;
	}

	public List<RecordModel> getAllNaats(String naatkhawanName, String albumName) {
		List<RecordModel> records = new ArrayList<RecordModel>();
		// Select All Query
		String selectQuery = "SELECT * " + " FROM "
				+ MyDatabaseHelper.TABLE_NAAT + " WHERE "
				+ MyDatabaseHelper.KEY_NAATKHAWAN + " = ?"
				+ " AND " + MyDatabaseHelper.KEY_ALBUMS + "= ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] {
				String.valueOf(naatkhawanName), String.valueOf(albumName) });

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				RecordModel record = new RecordModel();
				// Naat_id is read as text and parsed, so a NULL or non-numeric id throws
				// NumberFormatException and aborts the whole list; a column absent from the table
				// makes getColumnIndex return -1, and getString then fails.
				record.setNaatID(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(KEY_NAAT_ID))));
				record.setNaatName(cursor.getString(cursor
						.getColumnIndex(KEY_NAAT_NAME)));
				record.setNaatKhawan(cursor.getString(cursor
						.getColumnIndex(KEY_NAATKHAWAN)));
				record.setServerPath(cursor.getString(cursor
						.getColumnIndex(KEY_SERVER_PATH)));
				record.setlocalPath(cursor.getString(cursor
						.getColumnIndex(KEY_LOCAL_PATH)));
				record.setAlbums(cursor.getString(cursor
						.getColumnIndex(KEY_ALBUMS)));
				Log.d("testing", "testing db" + record.getNaatName());
				records.add(record);
			} while (cursor.moveToNext());
		}
		cursor.close();

		// return the records
		return records;
	}

	public RecordModel getNaatRecord(String naatkhawanName, String albumName,
			String naatName) {
		List<RecordModel> records = new ArrayList<RecordModel>();
		// Select All Query
		String selectQuery = "SELECT * " + " FROM "
				+ MyDatabaseHelper.TABLE_NAAT + " WHERE "
				+ MyDatabaseHelper.KEY_NAATKHAWAN + " = ?"
				+ " AND " + MyDatabaseHelper.KEY_ALBUMS + "= ?"
				+ " AND " + MyDatabaseHelper.KEY_NAAT_NAME + "= ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] {
				String.valueOf(naatkhawanName), String.valueOf(albumName),
				String.valueOf(naatName) });

		// The record exists before the cursor is read, so a miss returns an empty RecordModel
		// instead of null; when several rows match, only the first is used.
		RecordModel record = new RecordModel();
		// read the first matching row, if any
		if (cursor.moveToFirst()) {
			record.setNaatID(Integer.parseInt(cursor.getString(cursor
					.getColumnIndex(KEY_NAAT_ID))));
			record.setNaatName(cursor.getString(cursor
					.getColumnIndex(KEY_NAAT_NAME)));
			record.setNaatKhawan(cursor.getString(cursor
					.getColumnIndex(KEY_NAATKHAWAN)));
			record.setServerPath(cursor.getString(cursor
					.getColumnIndex(KEY_SERVER_PATH)));
			record.setlocalPath(cursor.getString(cursor
					.getColumnIndex(KEY_LOCAL_PATH)));
			record.setAlbums(cursor.getString(cursor
					.getColumnIndex(KEY_ALBUMS)));
			records.add(record);
		}
		cursor.close();
		return record;
	}
}
