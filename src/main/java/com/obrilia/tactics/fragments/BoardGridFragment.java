/*
 * Shows every saved board in a GridView backed by a cursor over the boards table. It switches
 * between a multi-column grid and a one-column details list, and shows an empty message when no
 * boards exist. The database adapter opens in onActivityCreated and closes, along with the cursor,
 * in onDestroy; setAdapter re-queries after deletes. Clicks go to the host activity as an
 * OnBoardClickListener, and long clicks lead to a delete confirmation. Images on visible cells are
 * loaded on resume and released on pause through each cell's view holder tag. The host must be a
 * BaseActivity.
 */
package com.obrilia.tactics.fragments;

import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilia.tactics.R;
import com.obrilia.tactics.activities.BaseActivity;
import com.obrilia.tactics.adapters.BoardListAdapter;
import com.obrilia.tactics.db.adapters.BoardsAdapter;
import com.obrilia.viewholders.BoardListViewHolder;

public class BoardGridFragment extends BaseFragment implements OnItemClickListener, OnItemLongClickListener {

	private GridView mGridView;

	private View mViewErrorContainer;
	private TextView mTextError;
	private BoardListAdapter mAdapter;
	/**
	 * Owned by this fragment: setAdapter closes and replaces it, and onDestroy closes the last
	 * one.
	 */
	private Cursor mListCursor;
	private BoardsAdapter mDatabaseAdapter;
	
	private View mView;

	public static final String[] COLUMNS = { MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_TAKEN };
	public static final String SORT_ORDER = MediaStore.Video.Media.DATE_ADDED + " DESC";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_board_list, container, false);

		// Get Elements
		getElements();

		// Set Listeners
		setListeners();

		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		// Initialise the database
		mDatabaseAdapter = new BoardsAdapter(getActivity());
		// Must be opened before setAdapter, because setAdapter queries through getDatabase().
		mDatabaseAdapter.open();
		
		// Bindings/Cursor Adapter
		setAdapter();
	}

	@Override
	protected void getElements() {

		mGridView = (GridView) mView.findViewById(R.id.board_list_grid);
		
		mViewErrorContainer = mView.findViewById(R.id.board_list_error_container);
		mTextError = (TextView) mView.findViewById(R.id.board_list_error);
	}
	
	/**
	 * This builds a fresh cursor over all boards, newest first. It is called again after a delete
	 * to refresh the grid. With boards, it shows the action-bar list toggle; with none, it hides
	 * the toggle and shows the empty message instead. The host activity must be a BaseActivity.
	 */
	public void setAdapter() {
		
		// Get list of boards
		if (mListCursor != null)
			mListCursor.close();
		// QUERY_ALL selects all thirteen columns sorted by date descending, so the newest board
		// appears first.
		mListCursor = mDatabaseAdapter.getDatabase().rawQuery(BoardsAdapter.QUERY_ALL, null);

		if (mListCursor.getCount() > 0) {

			mAdapter = new BoardListAdapter(getActivity(), 0, mListCursor, new String[] {}, new int[] {});
			mGridView.setAdapter(mAdapter);
			mGridView.setOnItemClickListener(this);
			mGridView.setOnItemLongClickListener(this);
			
			mGridView.setVisibility(View.VISIBLE);
			mViewErrorContainer.setVisibility(View.GONE);
			mView.setBackgroundResource(R.color.background_activity);
			((BaseActivity) getActivity()).getActionBarFragment().getButtonList().setVisibility(View.VISIBLE);

			// Applies the adapter's current list type, so the column count and the list-button
			// icon match it from the start.
			onListTypeChange();
		} else {
			
			((BaseActivity) getActivity()).getActionBarFragment().getButtonList().setVisibility(View.GONE);
			
			mTextError.setText(getString(R.string.board_list_error));
			mViewErrorContainer.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
			mView.setBackgroundResource(R.color.background_dark);
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		
		// Reloads images for the visible cells, which recycle released in onPause.
		displayImages();
	}

	@Override
	public void onPause() {

		super.onPause();

		recycle();
	}

	/**
	 * The id here is the cursor row's _id, so the host receives the board's database id. The host
	 * activity must implement OnBoardClickListener for the cast to succeed.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		((OnBoardClickListener) getActivity()).onBoardClick(id);
	}

	@Override
	protected void setListeners() {
		
	}

	@Override
	public void onDestroy() {

		// Close cursor and database
		if (mListCursor != null)
			mListCursor.close();
		if (mDatabaseAdapter != null)
			mDatabaseAdapter.close();

		super.onDestroy();
	}
	
	/**
	 * Flips the adapter's list type, then reapplies the column count, the icon and the cell layout
	 * through onListTypeChange.
	 */
	public void toggleListType() {
		
		mAdapter.toggleListType();
		
		onListTypeChange();
	}
	
	/**
	 * Details shows one column and the grid icon. Grid uses R.integer.grid_columns and the
	 * details icon. Any other value leaves the column count and icon unchanged.
	 */
	public void onListTypeChange() {
		
		// CYCLE THROUGH VIEW MODES
		int type = mAdapter.getListType();

		if (type == BoardListAdapter.LIST_TYPE_DETAILS) {

			// Change number of column to 1
			mGridView.setNumColumns(1);

			((BaseActivity) getActivity()).getActionBarFragment().getButtonList().setImageResource(R.drawable.actionbar_button_list_grid);
		} else if (type == BoardListAdapter.LIST_TYPE_GRID) {

			// Set number of columns
			mGridView.setNumColumns(getResources().getInteger(R.integer.grid_columns));

			((BaseActivity) getActivity()).getActionBarFragment().getButtonList().setImageResource(R.drawable.actionbar_button_list_details);
		}

		// Detaching and re-setting the adapter makes GridView rebuild every cell, so cells
		// inflated for the previous list type are not reused.
		mGridView.setAdapter(null);
		mAdapter.notifyDataSetInvalidated();
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public void recycle() {

		// Visits only the child views currently attached, and each one must carry a
		// BoardListViewHolder tag.
		for (int i = 0; i < mGridView.getChildCount(); i++) {

			BoardListViewHolder viewHolder = (BoardListViewHolder) mGridView.getChildAt(i).getTag();
			viewHolder.recycle();
		}
	}
	
	public void displayImages() {
		
		for (int i = 0; i < mGridView.getChildCount(); i++) {

			BoardListViewHolder viewHolder = (BoardListViewHolder) mGridView.getChildAt(i).getTag();
			viewHolder.displayImage();
		}
	}

	public void setFavourite(long id, boolean favourite) {

		for (int i = 0; i < mGridView.getChildCount(); i++) {

			BoardListViewHolder viewHolder = (BoardListViewHolder) mGridView.getChildAt(i).getTag();

			// Updates the matching visible cell immediately; the requery afterwards refreshes the
			// cursor so that cells bound later read the stored value.
			if (id == viewHolder.getId()) {

				viewHolder.setFavourite(favourite);
				break;
			}
		}
		
		mListCursor.requery();
	}
	
	public interface OnBoardClickListener {

		public void onBoardClick(long id);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {

		// Whichever board_options entry is tapped leads to the delete confirmation, because the
		// chosen index is not checked.
		Builder builder = new Builder(getActivity());
		builder.setTitle("Board");
		builder.setCancelable(true);
		builder.setItems(R.array.board_options, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				deleteBoard(id);
			}
		});
		
		builder.create().show();
		
		return true;
	}
	
	private void deleteBoard(final long id) {
		
		Builder builder = new Builder(getActivity());
		
		builder.setMessage("Delete board?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Open database
				BoardsAdapter adapter = new BoardsAdapter(getActivity());
				// Uses a separate adapter opened just for this delete and closed afterwards,
				// independent of mDatabaseAdapter.
				adapter.open();
				
				// Delete board
				if (adapter.deleteById(id) > 0) {
					
					// deleteById returns the number of rows removed, so zero means no board had
					// this id.
					Toast.makeText(getActivity(), "Board has been deleted", Toast.LENGTH_SHORT).show();
				} else {
					
					Toast.makeText(getActivity(), "Sorry, there was an error deleting board", Toast.LENGTH_SHORT).show();
				}
				
				// Close database
				adapter.close();
				
				// Update adapter
				setAdapter();
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.create().show();
	}
}
