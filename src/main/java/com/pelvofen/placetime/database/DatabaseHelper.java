/*
 * Opens the app's SQLite file through one shared helper and defines the lms, cms and bus tables
 * that the entry classes query. Any version change, up or down, drops all three tables and
 * recreates them, so stored rows do not survive a version bump. currentTime supplies the timestamp
 * strings those classes write into updateTime.
 */
package com.pelvofen.placetime.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 데이터베이스 Wrapper입니다.
 */

public class DatabaseHelper extends SQLiteOpenHelper {

	//Singleton-pattern
	private static DatabaseHelper instance;

	/**
	 * Synchronized so that two threads cannot create separate helpers; if no instance exists yet
	 * and the context is null, it returns null.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		//use the application context so an Activity's context is not leaked
		if (instance == null && context != null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	private static final String DATABASE_NAME = "yapdata.db";
	/**
	 * Raising or lowering this value triggers onUpgrade or onDowngrade, and both of them wipe the
	 * stored data.
	 */
	private static final int DATABASE_VERSION = 2;

	private AtomicInteger counter = new AtomicInteger();

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase defaultDatabase) {
		String sqlCreate = "CREATE TABLE IF NOT EXISTS lms" +
				" (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"major VARCHAR(50)," +
				"minor VARCHAR(50)," +
				"pattern VARCHAR(50)," +
				"hitCount VARCHAR(50)," +
				"updateTime DATETIME DEFAULT CURRENT_TIMESTAMP," +
				"owner VARCHAR(50)," +
				"nativeData TEXT )";
		defaultDatabase.execSQL(sqlCreate);

		sqlCreate = "CREATE TABLE IF NOT EXISTS cms (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"apid VARCHAR(10)," +
				"userId VARCHAR(50)," +
				"updateTime DATETIME DEFAULT CURRENT_TIMESTAMP )";
		defaultDatabase.execSQL(sqlCreate);

		// Unlike the other two tables, this one has no IF NOT EXISTS. The UNIQUE major_minor
		// column lets BusInfoDataEntries.saveBus replace an existing row instead of adding a
		// second one.
		sqlCreate = "CREATE TABLE bus" +
				" (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"major_minor VARCHAR(50) UNIQUE," +
				"major VARCHAR(50)," +
				"minor VARCHAR(50)," +
				"pattern VARCHAR(50)," +
				"updateTime DATETIME DEFAULT CURRENT_TIMESTAMP," +
				"usedType INTEGER )";
		defaultDatabase.execSQL(sqlCreate);
	}

	@Override
	public void onUpgrade(SQLiteDatabase defaultDatabase, int oldVersion, int newVersion) {
		if (defaultDatabase != null && defaultDatabase.isOpen()) {
			String sql = "DROP TABLE IF EXISTS lms";
			defaultDatabase.execSQL(sql);
			sql = "DROP TABLE IF EXISTS cms";
			defaultDatabase.execSQL(sql);
			sql = "DROP TABLE IF EXISTS bus";
			defaultDatabase.execSQL(sql);
			onCreate(defaultDatabase);
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase databases, int oldVersion, int newVersion) {
		onUpgrade(databases, oldVersion, newVersion);
	}

	/**
	 * A new formatter is made on each call, so no SimpleDateFormat is shared across threads. The
	 * yyyy-MM-dd HH:mm:ss local-time text compares in order against the
	 * datetime('now','localtime',...) values used in the entry queries.
	 */
	protected String currentTime() {
		SimpleDateFormat outTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		return outTime.format(new Date());
	}
}
