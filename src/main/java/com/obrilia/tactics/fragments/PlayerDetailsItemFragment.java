/*
 * Edits one marker in the details pager through two controls: an autocomplete field for the player
 * name, fed by BoardActivity.getAllContactNames, and a tappable shirt image. The constructor turns
 * the marker's drawable into a shirt number from 1 to 6. onCreateView shows that name and shirt,
 * the text watcher copies every edit into mName, and each tap cycles the shirt.
 * PlayerDetailsFragment reads the results through getName and getImage when Done is pressed.
 */
package com.obrilia.tactics.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import com.obrilia.tactics.R;
import com.obrilia.tactics.activities.BoardActivity;

public class PlayerDetailsItemFragment extends BaseFragment implements
		View.OnClickListener, TextWatcher {

	public static final String TAG = PlayerDetailsItemFragment.class
			.getSimpleName();

	private View mView;
	private AutoCompleteTextView mTextName;
	private ImageView mImage;
	private ViewGroup mImageContainer;

	private String mName;
	/**
	 * Shirt number from 1 to 6. It stays 0 when the marker's drawable matches none of the six
	 * player drawables; then no shirt is shown until the first tap sets it to 1.
	 */
	private int mCurrentShirt = 0;

	public PlayerDetailsItemFragment() {
	}

	public PlayerDetailsItemFragment(int anIndex, String name, int image) {
		mName = name;
		setImage(image);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_player_details_item,
				container, false);

		getElements();
		setListeners();

		// autocomplete name
		mTextName.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_dropdown_item_1line,
				android.R.id.text1, ((BoardActivity) getActivity())
						.getAllContactNames()));

		// The text watcher is already attached by setListeners, so this fires afterTextChanged,
		// which stores the same value back in mName.
		mTextName.setText(mName);
		setImageShirt(mCurrentShirt);

		return mView;
	}

	// ===========GET ELEMENTS
	@Override
	protected void getElements() {
		mTextName = (AutoCompleteTextView) mView
				.findViewById(R.id.marker_details_name);
		mImage = (ImageView) mView.findViewById(R.id.marker_details_image);
		mImageContainer = (ViewGroup) mView
				.findViewById(R.id.marker_details_image_container);
	}

	// ===========SET LISTENERS
	@Override
	protected void setListeners() {
		mImageContainer.setOnClickListener(this);
		mTextName.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.marker_details_image_container:
			// Cycles from 1 to 6 and wraps: 3 becomes 4, 6 becomes 7 and then 1, and 0 becomes 1.
			mCurrentShirt++;
			if (mCurrentShirt > 6)
				mCurrentShirt = 1;
			setImageShirt(mCurrentShirt);
			break;
		}
	}

	/**
	 * Maps a marker drawable ID to its shirt number. Any other ID leaves mCurrentShirt unchanged.
	 */
	private void setImage(int image) {
		switch (image) {
		case R.drawable.marker_player1:
			mCurrentShirt = 1;
			break;
		case R.drawable.marker_player2:
			mCurrentShirt = 2;
			break;
		case R.drawable.marker_player3:
			mCurrentShirt = 3;
			break;
		case R.drawable.marker_player4:
			mCurrentShirt = 4;
			break;
		case R.drawable.marker_player5:
			mCurrentShirt = 5;
			break;
		case R.drawable.marker_player6:
			mCurrentShirt = 6;
			break;
		}
	}

	/**
	 * Shows the shirt drawable for a number from 1 to 6 without storing that number; any other
	 * number leaves the image as it is. mImage exists only after onCreateView.
	 */
	public void setImageShirt(int image) {
		switch (image) {
		case 1:
			mImage.setImageResource(R.drawable.player_shirt1);
			break;
		case 2:
			mImage.setImageResource(R.drawable.player_shirt2);
			break;
		case 3:
			mImage.setImageResource(R.drawable.player_shirt3);
			break;
		case 4:
			mImage.setImageResource(R.drawable.player_shirt4);
			break;
		case 5:
			mImage.setImageResource(R.drawable.player_shirt5);
			break;
		case 6:
			mImage.setImageResource(R.drawable.player_shirt6);
			break;
		}
	}

	public String getName() {
		return mName;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		mName = mTextName.getText().toString();
	}

	@Override
	public void recycle() {
	}

	public int getImage() {
		return mCurrentShirt;
	}

}
