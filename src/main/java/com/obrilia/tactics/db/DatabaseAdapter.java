/*
 * Holds one writable database for subclasses. open() creates a helper and fetches the database
 * from it, getDatabase() exposes that database, and close() closes the helper.
 */
package com.obrilia.tactics.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base for the table adapters: open() before use, close() after.
 */
public abstract class DatabaseAdapter {

	private final Context mContext;
	private DatabaseHelper mDatabaseHelper;
	private SQLiteDatabase mDatabase;

	public DatabaseAdapter(Context context) {
		mContext = context;
	}

	public DatabaseAdapter open() {
		mDatabaseHelper = new DatabaseHelper(mContext);
		mDatabase = mDatabaseHelper.getWritableDatabase();
		return this;
	}

	/**
	 * This needs open() to have run first, since the helper is only set there.
	 */
	public void close() {
		mDatabaseHelper.close();
	}

	public SQLiteDatabase getDatabase() {
		return mDatabase;
	}
}
