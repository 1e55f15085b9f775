/*
 * Holds the views of one board list row and fills them in bind from the cursor's current row.
 * getElements runs in the constructor, so the view must already contain every id it looks up. bind
 * sets the name, the date for the details list type, the thumbnail loaded through ImageLoader from
 * a PNG named after the board id, and the new, favourite and synced markers. The board id is kept
 * for getId, and recycle clears the thumbnail.
 */
package com.obrilia.viewholders;

import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrilia.library.DateUtility;
import com.obrilia.tactics.R;
import com.obrilia.tactics.adapters.BoardListAdapter;
import com.obrilia.tactics.application.CoachConfiguration;
import com.obrilia.tactics.db.adapters.BoardsAdapter;
import com.obrilia.util.ImageViewUtility;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * One row of a board list, bound to a cursor over BoardsAdapter.QUERY_ALL.
 */
public class BoardListViewHolder extends BaseViewHolder {
	// ********************** Class constants **********************
	private static final int NEW_BOARD_DAYS = 3;

	// ********************** Class attributes **********************
	private View mView;
	private TextView mTextName;
	private TextView mTextDate;
	private TextView mTextNew;
	private ImageView mImageStar;
	private ImageView mImageSynced;
	private ImageView mImageThumb;
	/**
	 * The thumbnail file of the last bound board; displayImage reads it, so bind must run before
	 * displayImage is called on its own.
	 */
	private File mImageFile;
	/**
	 * This is the list type given at construction, compared with
	 * BoardListAdapter.LIST_TYPE_DETAILS in bind.
	 */
	private int mType;
	private long mId;

	// ********************** Constructors **********************

	public BoardListViewHolder(View view, Context c, int type) {
		mView = view;
		mType = type;
		// Views are looked up once here and reused by every later bind.
		getElements();
	}

	// ********************** Protected and Private Methods **********************

	@Override
	protected void getElements() {
		mImageThumb = (ImageView) mView.findViewById(R.id.board_grid_thumb);
		mTextName = (TextView) mView.findViewById(R.id.board_grid_name);
		mTextDate = (TextView) mView.findViewById(R.id.board_grid_date);
		mTextNew = (TextView) mView.findViewById(R.id.board_grid_new);
		mImageStar = (ImageView) mView.findViewById(R.id.board_grid_star);
		mImageSynced = (ImageView) mView.findViewById(R.id.board_grid_synced);
	}

	public void bind(SQLiteCursor c) {
		mId = c.getLong(BoardsAdapter.COL_INDEX_ID);
		mImageThumb.setAdjustViewBounds(true);
		mImageThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mTextName.setText(c.getString(BoardsAdapter.COL_INDEX_NAME));
		// In other list types the date text is left untouched and keeps whatever text it had.
		if (mType == BoardListAdapter.LIST_TYPE_DETAILS) {// only this list type shows the date
			mTextDate.setText(DateUtility.formatMilliseconds(c.getLong(BoardsAdapter.COL_INDEX_DATE), DateUtility.DATE_FORMAT_LONGSHORTDAY));
		}
		// Set image
		mImageFile = new File(CoachConfiguration.getInstance().getThumbsDir().getAbsolutePath() + "/" + c.getLong(BoardsAdapter.COL_INDEX_ID) + ".png");
		// The path is the thumbs directory plus the board id plus ".png", for example id 42 gives
		// ".../42.png".
		displayImage();
		// Set New tag
		Calendar dateNow = Calendar.getInstance();
		// With NEW_BOARD_DAYS at 3, a result of 3 or less shows the tag and 4 or more hides it.
		// Both branches set the visibility, so a rebound row never keeps the previous board's tag.
		if (DateUtility.getDaysDifference(dateNow.getTime(), new Date(c.getLong(BoardsAdapter.COL_INDEX_DATE))) <= NEW_BOARD_DAYS) {
			mTextNew.setVisibility(View.VISIBLE);
		} else {
			mTextNew.setVisibility(View.GONE);
		}
		// Flags are stored as integers: only 1 counts as set, and any other value hides the icon.
		setFavourite(c.getInt(BoardsAdapter.COL_INDEX_FAVOURITE) == 1);
		setSynced(c.getInt(BoardsAdapter.COL_INDEX_SYNC) == 1);
	}

	@Override
	protected void setListeners() {
	}

	/**
	 * Clears the thumbnail through ImageViewUtility; a later displayImage loads it again from
	 * mImageFile.
	 */
	public void recycle() {
		ImageViewUtility.recycleBitmap(mImageThumb);
	}

	public void displayImage() {
		// The file is turned into a file URI string, which ImageLoader then resolves and shows in
		// the thumbnail view.
		String url = Uri.fromFile(mImageFile).toString();
		ImageLoader.getInstance().displayImage(url, mImageThumb);
	}

	public long getId() {
		return mId;
	}

	/**
	 * Both branches set the image and the visibility together, so calling this on a rebound row
	 * fully replaces the previous board's star.
	 */
	public void setFavourite(boolean show) {
		if (show) {
			mImageStar.setImageResource(R.drawable.list_star);
			mImageStar.setVisibility(View.VISIBLE);
		} else {
			mImageStar.setImageDrawable(null);
			mImageStar.setVisibility(View.GONE);
		}
	}

	/**
	 * Like setFavourite, each branch sets both the image and the visibility, so the cloud icon
	 * never carries over from an earlier bind.
	 */
	public void setSynced(boolean show) {
		if (show) {
			mImageSynced.setImageResource(R.drawable.list_sync_cloud);
			mImageSynced.setVisibility(View.VISIBLE);
		} else {
			mImageSynced.setImageDrawable(null);
			mImageSynced.setVisibility(View.GONE);
		}
	}
}
