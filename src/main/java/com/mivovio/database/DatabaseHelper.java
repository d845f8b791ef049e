/*
 * Opens mivovio.db at schema version 1 and creates all four tables on the first open;
 * ApplicationData opens it once and keeps the writable database.
 */
package com.mivovio.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the four tables that the *SQLiteReader classes read and write. Each table's columns
 * stand in the order its reader's readRecords reads them.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "mivovio.db";
	/**
	 * SQLiteOpenHelper runs onCreate only when the file is new, so a changed table reaches
	 * existing installs only through a higher version and onUpgrade.
	 */
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE disease (id INTEGER PRIMARY KEY AUTOINCREMENT, tumour TEXT, "
				+ "trailStatus TEXT, shortTitle TEXT, title TEXT, trailRegNumber TEXT, sponsor TEXT, "
				+ "phase TEXT, locations TEXT, leadSite TEXT, hrec TEXT, inclusionCriteria TEXT, "
				+ "exclusionCriteria TEXT, trialStudyNumber TEXT, trialPopulation TEXT, summary TEXT, "
				+ "locationStatus TEXT)");
		db.execSQL("CREATE TABLE location (id INTEGER PRIMARY KEY AUTOINCREMENT, locationName TEXT, "
				+ "contactName TEXT, contactEmail TEXT, contactPhone TEXT, contactURL TEXT)");
		// Without AUTOINCREMENT the id is the row id itself, and inserting an id that already
		// exists fails on the primary key.
		db.execSQL("CREATE TABLE TrialStatus (id INTEGER PRIMARY KEY, title TEXT, color TEXT, imgUrl TEXT)");
		db.execSQL("CREATE TABLE LocationStatus (id INTEGER PRIMARY KEY, title TEXT, color TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 exists.
	}
}
