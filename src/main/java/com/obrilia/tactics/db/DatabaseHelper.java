/*
 * Creates the boards table on a fresh install and, when the schema version rises, tries to add
 * each of the six later columns to an existing table. The result is that older databases gain the
 * same thirteen columns a new install starts with. SQLiteOpenHelper decides which method to call
 * by comparing the stored version with DATABASE_VERSION when the database is first opened.
 */
package com.obrilia.tactics.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * This class is responsible for creating and initializing the database for the first time. It will also be used for any
 * upgrades to the database
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private final static String TAG = DatabaseHelper.class.getSimpleName();

	private static final String DATABASE_NAME = "ObriLiaTacticsDatabase";
	/**
	 * Holds all thirteen columns, including the six that onUpgrade adds one by one, so a new
	 * install never goes through the upgrade path.
	 */
	private static final String DATABASE_CREATE_BOARDS = "CREATE TABLE boards (_id integer primary key autoincrement, name text, description text, json text, date integer, favourite integer, color integer, objectId text, boardWidth integer, boardHeight integer, boardPadding integer, sync integer, syncChecked integer);";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open of an existing
	 * database; onUpgrade itself ignores the old and new numbers it receives.
	 */
	private static final int DATABASE_VERSION = 6;
	
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// Create the database
		db.execSQL(DATABASE_CREATE_BOARDS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Each ALTER runs in its own try, so a column that already exists fails only its own
		// statement with SQLException and the remaining columns are still added. No version is
		// checked, so every upgrade attempts all six columns.
		try {
			db.execSQL("ALTER TABLE boards ADD COLUMN objectId TEXT");
		} catch (SQLException e) {
			Log.i(TAG, "objectId already exists in boards");
		}
		try {
			db.execSQL("ALTER TABLE boards ADD COLUMN boardWidth INTEGER");
		} catch (SQLException e) {
			Log.i(TAG, "boardWidth already exists in boards");
		}
		try {
			db.execSQL("ALTER TABLE boards ADD COLUMN boardHeight INTEGER");
		} catch (SQLException e) {
			Log.i(TAG, "boardHeight already exists in boards");
		}
		try {
			db.execSQL("ALTER TABLE boards ADD COLUMN boardPadding INTEGER");
		} catch (SQLException e) {
			Log.i(TAG, "boardPadding already exists in boards");
		}
		try {
			db.execSQL("ALTER TABLE boards ADD COLUMN sync INTEGER");
		} catch (SQLException e) {
			Log.i(TAG, "sync already exists in boards");
		}
		try {
			db.execSQL("ALTER TABLE boards ADD COLUMN syncChecked INTEGER");
		} catch (SQLException e) {
			Log.i(TAG, "syncChecked already exists in boards");
		}
	}
}
