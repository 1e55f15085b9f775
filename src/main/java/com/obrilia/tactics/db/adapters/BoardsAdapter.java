package com.obrilia.tactics.db.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.obrilia.tactics.db.DatabaseAdapter;
import com.obrilia.tactics.models.Board;

/**
 * Adapter for accessing the boards table
 */
public class BoardsAdapter extends DatabaseAdapter {

	public static final String TABLE = "boards";

	public static final String COL_ID = "_id";
	public static final String COL_NAME = "name";
	public static final String COL_DESCRIPTION = "description";
	public static final String COL_JSON = "json";
	public static final String COL_DATE = "date";
	public static final String COL_FAVOURITE = "favourite";
	public static final String COL_COLOR = "color";
	public static final String COL_OBJECT_ID = "objectId";
	public static final String COL_BOARD_WIDTH = "boardWidth";
	public static final String COL_BOARD_HEIGHT = "boardHeight";
	public static final String COL_BOARD_PADDING = "boardPadding";
	public static final String COL_SYNC = "sync";
	public static final String COL_SYNC_CHECKED = "syncChecked";

	/**
	 * These positions follow the column order of QUERY_ALL and of the columns array in getById,
	 * not the table's declaration order. Keep all three in step.
	 */
	public static final int COL_INDEX_ID = 0;
	public static final int COL_INDEX_NAME = 1;
	public static final int COL_INDEX_DESCRIPTION = 2;
	public static final int COL_INDEX_JSON = 3;
	public static final int COL_INDEX_DATE = 4;
	public static final int COL_INDEX_FAVOURITE = 5;
	public static final int COL_INDEX_COLOR = 6;
	public static final int COL_INDEX_OBJECT_ID = 7;
	public static final int COL_INDEX_BOARD_WIDTH = 8;
	public static final int COL_INDEX_BOARD_HEIGHT = 9;
	public static final int COL_INDEX_BOARD_PADDING = 10;
	public static final int COL_INDEX_SYNC = 11;
	public static final int COL_INDEX_SYNC_CHECKED = 12;

	/**
	 * Boards are listed newest first by date. BoardGridFragment runs this query directly, and the
	 * _id column is the one cursor adapters require for item ids.
	 */
	public static final String QUERY_ALL = "SELECT " + COL_ID + ", " + COL_NAME + ", " + COL_DESCRIPTION + ", " + COL_JSON + ", " + COL_DATE + ", " + COL_FAVOURITE + ", " + COL_COLOR + ", " + COL_OBJECT_ID + ", " + COL_BOARD_WIDTH + ", " + COL_BOARD_HEIGHT + ", " + COL_BOARD_PADDING + ", " + COL_SYNC + ", " + COL_SYNC_CHECKED + " FROM " + TABLE + " ORDER BY " + COL_DATE + " DESC";
	private static final String LOG_TAG = BoardsAdapter.class.getSimpleName();

	public BoardsAdapter(Context context) {

		super(context);
	}

	/**
	 * Delete a board by id
	 * 
	 * @param id
	 *            Board's id
	 *            
	 * @return The number of rows deleted (0 or 1 since the id must be unique)
	 */
	public int deleteById(long id) {

		return getDatabase().delete(TABLE, COL_ID + " = " + id, null);
	}

	/**
	 * Insert new record into the table
	 * 
	 * @param board
	 *            Board to be inserted
	 */
	public long insert(Board board) {

		ContentValues args = new ContentValues();

		args.put(COL_NAME, board.name);
		args.put(COL_DESCRIPTION, board.description);
		args.put(COL_JSON, board.getJson().toString());
		args.put(COL_DATE, board.date);
		args.put(COL_FAVOURITE, 0);
		args.put(COL_COLOR, board.color);
		args.put(COL_OBJECT_ID, board.objectId);
		args.put(COL_BOARD_WIDTH, board.boardWidth);
		args.put(COL_BOARD_HEIGHT, board.boardHeight);
		args.put(COL_BOARD_PADDING, board.boardPadding);
		args.put(COL_SYNC, board.sync ? 1 : 0);
		args.put(COL_SYNC_CHECKED, 1);

		Log.d(LOG_TAG, "insert; board = " + board);

		return getDatabase().insert(TABLE, null, args);
	}

	/**
	 * Get a board by id
	 * 
	 * @param id
	 *            Board's id
	 * 
	 * @return The Board object, or null if not found
	 */
	public Board getById(long id) {

		Board board = new Board();

		String columns[] = { COL_ID, COL_NAME, COL_DESCRIPTION, COL_JSON, COL_DATE, COL_FAVOURITE, COL_COLOR, COL_OBJECT_ID, COL_BOARD_WIDTH, COL_BOARD_HEIGHT, COL_BOARD_PADDING, COL_SYNC, COL_SYNC_CHECKED };
		String selection[] = { Long.toString(id) };

		Cursor cursor = getDatabase().query(TABLE, columns, COL_ID + " = ?", selection, null, null, null, "1");

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();

			board.id = cursor.getLong(COL_INDEX_ID);
			board.name = cursor.getString(COL_INDEX_NAME);
			board.description = cursor.getString(COL_INDEX_DESCRIPTION);
			board.setJson(cursor.getString(COL_INDEX_JSON));
			board.date = cursor.getLong(COL_INDEX_DATE);
			board.color = cursor.getInt(COL_INDEX_COLOR);
			board.objectId = cursor.getString(COL_INDEX_OBJECT_ID);
			board.boardWidth = cursor.getInt(COL_INDEX_BOARD_WIDTH);
			board.boardHeight = cursor.getInt(COL_INDEX_BOARD_HEIGHT);
			board.boardPadding = cursor.getInt(COL_INDEX_BOARD_PADDING);
			// Any stored value other than exactly 1 reads as false.
			board.sync = cursor.getInt(COL_INDEX_SYNC) == 1;
			board.syncChecked = cursor.getInt(COL_INDEX_SYNC_CHECKED) == 1;

			cursor.close();
		} else {

			cursor.close();
			board = null;
		}

		return board;
	}

	/**
	 * Update existing record
	 * 
	 * @param board
	 *            Board object with the relevant items to be updated
	 * 
	 * @return The number of records updated (0, or 1 since the id must be unique)
	 */
	public int update(Board board) {

		ContentValues args = new ContentValues();

		args.put(COL_JSON, board.getJson().toString());
		args.put(COL_COLOR, board.color);
		args.put(COL_OBJECT_ID, board.objectId);

		return getDatabase().update(TABLE, args, COL_ID + " = " + board.id, null);
	}
	
	/**
	 * Update an existing record sync & syncChecked
	 * 
	 * @param id
	 *            Id of the board
	 * @param sync
	 *            Whether to sync the board
	 * @param syncChecked
	 * 			  Whether the sync setting has been selected before
	 * 
	 * @return The number of records updated (0, or 1 since the id must be unique)
	 */
	public int updateSyncChecked(long id, boolean sync, boolean syncChecked) {
		
		ContentValues args = new ContentValues();
		
		args.put(COL_SYNC_CHECKED, true);
		// The value is stored as 0/1 to match the equality-with-1 test in getById.
		args.put(COL_SYNC, sync ? 1 : 0);
		args.put(COL_SYNC_CHECKED, syncChecked ? 1 : 0);
		
		return getDatabase().update(TABLE, args, COL_ID + " = " + id, null);
	}

	/**
	 * Update existing record with objectId
	 * 
	 * @param id
	 *            Id of the board
	 * @param objectId
	 *            Object id
	 * 
	 * @return The number of records updated (0, or 1 since the id must be unique)
	 */
	public int updateObjectId(long id, String objectId) {

		ContentValues args = new ContentValues();

		args.put(COL_OBJECT_ID, objectId);

		return getDatabase().update(TABLE, args, COL_ID + " = " + id, null);
	}

}
