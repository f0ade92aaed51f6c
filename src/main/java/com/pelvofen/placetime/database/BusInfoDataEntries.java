package com.pelvofen.placetime.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class BusInfoDataEntries implements BaseColumns {
	private DatabaseHelper dbHelper;
	private Context context;

	/**
	 * Instantiates a new Bus info data entries.
	 *
	 * @param context the context
	 */
	public BusInfoDataEntries(Context context) {
		this.context = context;
		dbHelper = DatabaseHelper.getInstance(context);
	}

	/**
	 * Saves or replaces the bus row for major/minor after removing stale rows.
	 */
	public long saveBus(String major, String minor, String pattern, int usedType) {
		// Rows older than 12 hours are purged on every save, before the new row is written.
		deleteStale();

		SQLiteDatabase database = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("major_minor", major + "_" + minor);
		values.put("major", major);
		values.put("minor", minor);
		values.put("pattern", pattern);
		values.put("usedType", usedType);
		values.put("updateTime", dbHelper.currentTime());
		// major_minor is UNIQUE, so replace deletes any existing row for the pair and inserts a
		// new one with a new _id.
		return database.replace("bus", null, values);
	}

	/**
	 * 현재 저장되어 있는 데이터에서 12시간 이상 모든 데이터 삭제
	 */
	private void deleteStale() {
		String query = "DELETE FROM bus WHERE updateTime < datetime('now','localtime','-12 hours')";
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL(query);
	}

	public int countRecent(String major, String minor, String pattern, int hour, int minute) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String[] projection = {
				"COUNT(*)"
		};

		// The window is hour plus minute back from now, e.g. hour 1 and minute 30 counts rows
		// updated in the last 90 minutes. A row counts if it matches major and minor, or the
		// pattern alone.
		String selection = "((major = ? AND minor = ? ) OR pattern = ? ) AND (updateTime > datetime('now', 'localtime', '-" + minute + " minutes', '-" + hour + " hours'))";
		String[] selectionArgs = {String.valueOf(major), String.valueOf(minor), String.valueOf(pattern)};

		Cursor cursor = db.query("bus",   // The table to query
				projection,             // The array of columns to return (pass null to get all)
				selection,              // The columns for the WHERE clause
				selectionArgs,          // The values for the WHERE clause
				null,           // don't group the rows
				null,            // don't filter by row groups
				null               // The sort order
		);

		int count = 0;
		if (cursor != null && cursor.moveToFirst()) {
			count = cursor.getInt(0); // get the first item only
		}

		if (cursor != null) {
			cursor.close();
		}

		return count;
	}

	public void release() {
	}
}
