/*
 * Shows one standard board image on a coloured background as a selectable page. Tapping it returns
 * the page's index to the calling activity as an OK result and finishes that activity. The index,
 * background colour and image resource id all arrive through the arguments bundle built by
 * newInstance. They are read in onCreateView and applied in onActivityCreated, once the views
 * exist.
 */
package com.obrilia.tactics.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obrilia.tactics.R;
import com.obrilia.util.ImageViewUtility;

/**
 * Fragment displays images for selection for the standard boards
 */
public class BoardSelectFragment extends BaseFragment implements OnClickListener {

	public final static String TAG = BoardSelectFragment.class.getSimpleName();
	
	private final static String EXTRA_COLOR = "ExtraColor";
	private final static String EXTRA_IMAGE_SELECT = "ExtraImageSelect";
	private final static String EXTRA_INDEX = "ExtraIndex";
	
	private ImageButton mButtonBoard;
	private ImageView mImageBoard;
	
	private View mView;
	/**
	 * A colour value passed to setBackgroundColor, not a resource id.
	 */
	private int mColor;
	/**
	 * A drawable resource id, passed straight to setImageResource.
	 */
	private int mImageSelect;
	private int mIndex;
	
	public static BoardSelectFragment newInstance(int index, int color, int imageSelect) {

		BoardSelectFragment fragment = new BoardSelectFragment();

		// Add parameters to arguments
		Bundle args = new Bundle();
		args.putInt(EXTRA_INDEX, index);
		args.putInt(EXTRA_COLOR, color);
		args.putInt(EXTRA_IMAGE_SELECT, imageSelect);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_board_select, container, false);
		
		// Get Elements
		getElements();
		
		// Set Listeners
		setListeners();
		
		// Parse parameters
		mColor = getArguments().getInt(EXTRA_COLOR);
		mIndex = getArguments().getInt(EXTRA_INDEX);
		mImageSelect = getArguments().getInt(EXTRA_IMAGE_SELECT);
		
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		// Set relevant resources
		mImageBoard.setImageResource(mImageSelect);
		mView.setBackgroundColor(mColor);
	}
	
	@Override
	public void recycle() {

		// Releases the bitmap held by the board image. No lifecycle method in this fragment calls
		// recycle, so the owner decides when it runs.
		ImageViewUtility.recycleBitmap(mImageBoard);
	}
	
	@Override
	protected void getElements() {
		
		mButtonBoard = (ImageButton) mView.findViewById(R.id.board_select_button);
		
		mImageBoard = (ImageView) mView.findViewById(R.id.board_select_image);
	}
	
	@Override
	protected void setListeners() {
		
		mButtonBoard.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		// Create intent to be sent back to the calling activity
		Intent intent = new Intent();
		// The result carries only the index under ExtraIndex, so the caller must map it back to
		// the board it offered at that position.
		intent.putExtra(EXTRA_INDEX, mIndex);
		
		getActivity().setResult(Activity.RESULT_OK, intent);
		
		getActivity().finish();
	}
}
