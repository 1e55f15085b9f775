/*
 * Inflates a custom action bar layout and hands out its buttons, logo and title to host screens,
 * which attach their own listeners and change visibility. The fragment itself wires no behaviour.
 * Every getter returns null until onCreateView has run getElements, so callers must wait until the
 * view exists.
 */
package com.obrilia.tactics.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilia.tactics.R;

public class ActionBarFragment extends BaseFragment {
	
	private View mView;
	private ImageButton mButtonTick;
	private ImageButton mButtonCancel;
	private ImageButton mButtonList;
	private ImageButton mButtonSearch;
	private ImageButton mButtonShare;
	private ImageButton mButtonStar;
	private ImageButton mButtonAdd;
	private ImageButton mButtonMore;
	private ImageView mImageLogo;
	private TextView mTextTitle;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.fragment_actionbar, container, false);
		
		// setListeners is not called here. Click handling belongs to whoever holds the buttons;
		// for example, BoardGridFragment shows, hides and re-icons the list button.
		getElements();
		
		return mView;
	}
	
	@Override
	protected void getElements() {
		
		mButtonTick = (ImageButton) mView.findViewById(R.id.actionbar_button_tick);
		mButtonCancel = (ImageButton) mView.findViewById(R.id.actionbar_button_cancel);
		mButtonList = (ImageButton) mView.findViewById(R.id.actionbar_button_list);
		mButtonSearch = (ImageButton) mView.findViewById(R.id.actionbar_button_search);
		mButtonShare = (ImageButton) mView.findViewById(R.id.actionbar_button_share);
		mButtonAdd = (ImageButton) mView.findViewById(R.id.actionbar_button_add);
		mButtonStar = (ImageButton) mView.findViewById(R.id.actionbar_button_star);
		mButtonMore = (ImageButton) mView.findViewById(R.id.actionbar_button_more);
		mImageLogo = (ImageView) mView.findViewById(R.id.actionbar_logo);
		mTextTitle = (TextView) mView.findViewById(R.id.actionbar_title);
	}

	@Override
	protected void setListeners() {
		
	}
	
	/**
	 * Nothing to free, since the fragment keeps only references to views inside its own layout.
	 */
	@Override
	public void recycle() {
		
	}
	
	public ImageButton getButtonTick() {
		
		return mButtonTick;
	}
	
	public ImageButton getButtonCancel() {
		
		return mButtonCancel;
	}
	
	public ImageButton getButtonList() {
		
		return mButtonList;
	}
	
	public ImageButton getButtonMore() {
		
		return mButtonMore;
	}
	
	public ImageButton getButtonSearch() {
		
		return mButtonSearch;
	}
	
	public ImageButton getButtonShare() {
		
		return mButtonShare;
	}
	
	public ImageButton getButtonStar() {
		
		return mButtonStar;
	}
	
	public ImageButton getButtonAdd() {
		
		return mButtonAdd;
	}
	
	public View getLogo() {
		
		return mImageLogo;
	}
	
	/**
	 * Uppercases the title before setting it and makes the text view visible, so the title shows
	 * even if the view was hidden before. The title must not be null.
	 */
	public void setTitle(String title) {
		
		mTextTitle.setText(title.toUpperCase());
		mTextTitle.setVisibility(View.VISIBLE);
	}
}
