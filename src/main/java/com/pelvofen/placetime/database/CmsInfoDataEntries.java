package com.pelvofen.placetime.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * The type Cms info data entries.
 */
public class CmsInfoDataEntries implements BaseColumns {
	private DatabaseHelper dbHelper;
	private Context context;

	/**
	 * Instantiates a new Cms info data entries.
	 *
	 * @param context the context
	 */
	public CmsInfoDataEntries(Context context) {
		this.context = context;
		dbHelper = DatabaseHelper.getInstance(context);
	}

	/**
	 * Saves the apid/userId pair, or refreshes its update time if it already exists.
	 *
	 * @param apid   the apid
	 * @param userId the user id
	 * @return the new row id, 100 when an existing row was refreshed, or -1
	 */
	public long saveCms(String apid, String userId) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		long newRowId;
		// The count is taken before any insert, so the trim below reacts to the size before this
		// call.
		int count = countAll(database);

		// An existing apid/userId pair only has its updateTime refreshed; no duplicate row is
		// added.
		if (countByApidUser(database, apid, userId) > 0) {
			if (touch(database, apid, userId) > 0) {
				// 100 marks a refreshed row and -1 a refresh that changed nothing; the insert
				// branch returns insert's row id, or -1 on failure.
				newRowId = 100;
			} else {
				newRowId = -1;
			}
		} else {
			ContentValues values = new ContentValues();
			values.put("apid", apid);
			values.put("userId", userId);
			values.put("updateTime", dbHelper.currentTime());

			newRowId = database.insert("cms", null, values);
		}

		// Removes one oldest row per call once more than 40 rows existed beforehand, e.g. 41 rows,
		// plus an insert, back to 41.
		if (count > 40) {
			deleteOldest(database);
		}
		return newRowId;
	}

	private int touch(SQLiteDatabase database, String apid, String userId) {
		ContentValues values = new ContentValues();
		values.put("updateTime", dbHelper.currentTime());

		String selection = "apid = ? AND userId = ? ";
		String[] selectionArgs = {apid, userId};
		return database.update("cms", values, selection, selectionArgs);
	}

	/**
	 * Count by apid user int.
	 *
	 * @param database the database
	 * @param apid     the apid
	 * @param userId   the user id
	 * @return the int
	 */
	private int countByApidUser(SQLiteDatabase database, String apid, String userId) {
		String[] projection = {
				"COUNT(*)"
		};

		String selection = "apid = ? AND userId = ? ";
		String[] selectionArgs = {apid, userId};

		Cursor cursor = database.query("cms",   // The table to query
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

		Cursor cursor = database.query("cms",   // The table to query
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

	private void deleteOldest(SQLiteDatabase database) {
		// Oldest by updateTime; this relies on every row storing the sortable "yyyy-MM-dd
		// HH:mm:ss" text from currentTime.
		String query = "DELETE FROM cms WHERE _id IN (SELECT _id FROM cms ORDER BY updateTime LIMIT 1)";
		database.execSQL(query);
	}

	public int countRecent(String apid, String userId, int minute) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String[] projection = {
				"COUNT(*)"
		};

		// Only rows refreshed within the last minute minutes count, so a caller can tell whether
		// this pair was seen recently.
		String selection = "apid = ?  AND userId = ?  AND (updateTime > datetime('now', 'localtime', '-" + minute + " minutes'))";
		String[] selectionArgs = {apid, userId};

		Cursor cursor = db.query("cms",   // The table to query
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
