/*
 * Displays recorded board rows from a database cursor in one of two layouts, grid or details,
 * chosen by mCurrentType. The constructor reads the last chosen type from shared preferences.
 * getView inflates and pads each row for that type and hands the cursor row to a
 * BoardListViewHolder. toggleListType flips the type and saves it back, so the choice persists.
 */
package com.obrilia.tactics.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrilia.library.SharedPreferencesUtil;
import com.obrilia.tactics.R;
import com.obrilia.viewholders.BoardListViewHolder;

/**
 * Adapter used to display recorded boards in the grid fragment
 */
public class BoardListAdapter extends SimpleCursorAdapter {

	/**
	 * These are the values of mCurrentType and of the saved preference. Any other saved value
	 * inflates the grid layout but gets details-style side padding.
	 */
	public final static int LIST_TYPE_GRID = 1;
	public final static int LIST_TYPE_DETAILS = 2;

	public final static String PREF_DEFAULT_TYPE = "PrefDefaultType";

	private int mCurrentType;
	private LayoutInflater mInflater;
	private int mCellPadding;
    private int mCellPaddingNormal;
	

	public BoardListAdapter(Context context, int layout, Cursor c, String[] from,
			int[] to) {
		super(context, layout, c, from, to, 0);

		mContext = context;
		mInflater = LayoutInflater.from(context);
		mCellPadding = mContext.getResources().getDimensionPixelSize(R.dimen.padding_xsmall);
        mCellPaddingNormal = mContext.getResources().getDimensionPixelSize(R.dimen.padding);

		SharedPreferences pref = SharedPreferencesUtil.getPreferences(mContext);
		// Falls back to grid when nothing has been saved yet.
		mCurrentType = pref.getInt(PREF_DEFAULT_TYPE, LIST_TYPE_GRID); /* default == grid */
	}

	/**
	 * Reuses the view and its {@link BoardListViewHolder} when possible, otherwise
	 * inflates the layout matching the current list type.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup row) {
		BoardListViewHolder holder = null;
		if (convertView != null) {
			// A reused row already carries the holder created for it, so no inflation is repeated.
			holder = (BoardListViewHolder) convertView.getTag();
		} else {
			if (mCurrentType == LIST_TYPE_GRID) {
				convertView = mInflater.inflate(R.layout.list_item_board_grid, null);
			} else if (mCurrentType == LIST_TYPE_DETAILS) {
				convertView = mInflater.inflate(R.layout.list_item_board_grid_details, null);
			} else { /* default to normal */
				convertView = mInflater.inflate(R.layout.list_item_board_grid, null);
			}

			holder = new BoardListViewHolder(convertView, mContext, mCurrentType);
			convertView.setTag(holder);
		}

        // Grid cells get no side padding, while other types get R.dimen.padding on both sides.
        // Every type gets the xsmall padding above and below.
        int leftRight = mCurrentType == LIST_TYPE_GRID ? 0 : mCellPaddingNormal;
        convertView.setPadding(leftRight, mCellPadding, leftRight, mCellPadding);

		// getItem returns the cursor moved to this position, and the holder reads the row from it.
		holder.bind((SQLiteCursor) getItem(position));
		return convertView;
	}

	/**
	 * Toggle list type.
	 */
	public void toggleListType() {
		// Only the two known types swap. Any other value is left unchanged but is still saved.
		if (mCurrentType==LIST_TYPE_DETAILS) {
			mCurrentType = LIST_TYPE_GRID;
		} else if (mCurrentType==LIST_TYPE_GRID) {
			mCurrentType = LIST_TYPE_DETAILS;
		}
		
		SharedPreferencesUtil.savePreferences(mContext, PREF_DEFAULT_TYPE, mCurrentType);
	}

	public int getListType() {
		return mCurrentType;
	}
}
