package com.pelvofen.placetime.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * The type Catch info data entries.
 */
public class CatchInfoDataEntries implements BaseColumns {
	private DatabaseHelper dbHelper;
	private Context context;

	/**
	 * Instantiates a new Catch info data entries.
	 *
	 * @param context the context
	 */
	public CatchInfoDataEntries(Context context) {
		this.context = context;
		dbHelper = DatabaseHelper.getInstance(context);
	}

	/**
	 * Save long.
	 *
	 * @param major      the major
	 * @param minor      the minor
	 * @param pattern    the pattern
	 * @param owner      the owner
	 * @param nativeData the native data
	 * @return the long
	 */
	public long save(String major, String minor, String pattern, String owner, String nativeData) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		long newRowId;

		// Trims before the write: with more than 100 rows one oldest row is removed, e.g. 101 rows
		// become 100, then an insert gives 101 again.
		int count = countAll(database);
		if (count > 100) {
			deleteOldest(database);
		}

		// countMatches and update must use the same selection so that a positive count means the
		// update finds the same rows.
		if (countMatches(database, major, minor, owner, pattern) > 0) {
			int cnt = update(database, major, minor, pattern, owner, nativeData);
			if (cnt > 0) {
				// 100 marks an update and -1 an update that changed nothing; inserts return the
				// new row id, or -1 on failure.
				newRowId = 100;
			} else {
				newRowId = -1;
			}
		} else {
			ContentValues values = new ContentValues();
			values.put("major", major);
			values.put("minor", minor);
			values.put("pattern", pattern);
			values.put("owner", owner);
			values.put("nativeData", nativeData);
			values.put("updateTime", dbHelper.currentTime());

			newRowId = database.insert("lms", null, values);
		}

		return newRowId;
	}

	/**
	 * Find native data string.
	 *
	 * @param major   the major
	 * @param minor   the minor
	 * @param owner   the owner
	 * @param pattern the pattern
	 * @return the string
	 */
	public String findNativeData(String major, String minor, String owner, String pattern) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String[] projection = {
				_ID,
				"nativeData",
				"major",
				"minor",
				"owner"
		};

		String selection;
		String[] selectionArgs;

		// A null or empty pattern is left out of the match, so rows without a pattern are not all
		// matched to each other.
		if (pattern == null || pattern.isEmpty()) {
			selection = "((major = ? AND minor = ? AND owner = ?) AND (updateTime > datetime('now', 'localtime', '-30 minutes')))";
			// String.valueOf turns a null argument into the text "null", so a null major, minor or
			// owner only matches rows holding that literal text.
			selectionArgs = new String[]{String.valueOf(major), String.valueOf(minor), String.valueOf(owner)};
		} else {
			// Matches either the full major/minor/owner triple or the pattern alone, and only rows
			// updated in the last 30 minutes.
			selection = "(((major = ? AND minor = ? AND owner = ?) OR (pattern = ?)) AND (updateTime > datetime('now', 'localtime', '-30 minutes')))";
			selectionArgs = new String[]{String.valueOf(major), String.valueOf(minor), String.valueOf(owner), String.valueOf(pattern)};
		}

		Cursor cursor = db.query("lms",   // The table to query
				projection,             // The array of columns to return (pass null to get all)
				selection,              // The columns for the WHERE clause
				selectionArgs,          // The values for the WHERE clause
				null,           // don't group the rows
				null,            // don't filter by row groups
				null               // The sort order
		);


		String value = null;
		// The query has no ORDER BY, so when several rows match, the one returned is not defined.
		if (cursor != null && cursor.moveToFirst()) {
			value = cursor.getString(cursor.getColumnIndexOrThrow("nativeData"));
			cursor.getString(cursor.getColumnIndexOrThrow("major")); // major
			cursor.getString(cursor.getColumnIndexOrThrow("minor")); // minor
			cursor.getString(cursor.getColumnIndexOrThrow("owner")); // owner
		}

		if (cursor != null) cursor.close();

		return value;
	}

	private int update(SQLiteDatabase database, String major, String minor, String pattern, String owner, String nativeData) {
		ContentValues values = new ContentValues();
		values.put("major", major);
		values.put("minor", minor);
		values.put("pattern", pattern);
		values.put("owner", owner);
		values.put("nativeData", nativeData);
		values.put("updateTime", dbHelper.currentTime());

		String selection;
		String[] selectionArgs;

		// Every matching row is rewritten, including rows matched by pattern only, whose major,
		// minor and owner are overwritten too.
		if (pattern == null || pattern.isEmpty()) {
			selection = "(major = ? AND minor = ? AND owner = ?)";
			selectionArgs = new String[]{String.valueOf(major), String.valueOf(minor), String.valueOf(owner)};
		} else {
			selection = "((major = ? AND minor = ? AND owner = ?) OR (pattern = ?))";
			selectionArgs = new String[]{String.valueOf(major), String.valueOf(minor), String.valueOf(owner), String.valueOf(pattern)};
		}

		return database.update("lms", values, selection, selectionArgs);
	}

	private void deleteOldest(SQLiteDatabase database) {
		String query = "DELETE FROM lms WHERE _id IN (SELECT _id FROM lms ORDER BY updateTime LIMIT 1)";
		database.execSQL(query);
	}

	/**
	 * Count matches int.
	 *
	 * @param database the database
	 * @param major    the major
	 * @param minor    the minor
	 * @param owner    the owner
	 * @param pattern  the pattern
	 * @return the int
	 */
	private int countMatches(SQLiteDatabase database, String major, String minor, String owner, String pattern) {
		String[] projection = {
				"COUNT(*)"
		};

		String selection;
		String[] selectionArgs;
		if (pattern == null || pattern.isEmpty()) {
			selection = "(major = ? AND minor = ? AND owner = ?)";
			selectionArgs = new String[]{String.valueOf(major), String.valueOf(minor), String.valueOf(owner)};
		} else {
			selection = "((major = ? AND minor = ? AND owner = ? ) OR (pattern = ?))";
			selectionArgs = new String[]{String.valueOf(major), String.valueOf(minor), String.valueOf(owner), String.valueOf(pattern)};
		}

		Cursor cursor = database.query("lms",   // The table to query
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

	private int countAll(SQLiteDatabase database) {
		String[] projection = {
				"COUNT(*)"
		};

		String selection = null;
		String[] selectionArgs = null;

		Cursor cursor = database.query("lms",   // The table to query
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
