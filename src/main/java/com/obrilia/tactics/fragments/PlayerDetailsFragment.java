/*
 * Hosts a ViewPager of PlayerDetailsItemFragment pages, one per marker, which setMarkers builds.
 * Each page edits one marker's name and shirt. The Done button gathers every page's current name
 * and shirt number into two arrays, indexed like the marker list, and passes them to
 * BoardActivity.setMarkerDetails before calling hideMarkerDetails. The lightbox only calls
 * hideMarkerDetails. Both paths hide the soft keyboard first, then detach and drop the adapter, so
 * a new setMarkers call must rebuild the pages before they are shown again.
 */
package com.obrilia.tactics.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import com.obrilia.tactics.R;
import com.obrilia.tactics.activities.BoardActivity;
import com.obrilia.tactics.adapters.PlayerDetailsPagerAdapter;
import com.obrilia.tactics.models.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of per-marker edit pages shown over the board. Done copies the edited names and shirts
 * back to BoardActivity. Tapping the lightbox closes the pager without handing anything back.
 */
public class PlayerDetailsFragment extends BaseFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	@SuppressWarnings("unused")
	public static final String TAG = PlayerDetailsFragment.class
			.getSimpleName();

	private View mView;
	private ViewPager mViewPager;
	private PlayerDetailsPagerAdapter mPagerAdapter;

	private ImageButton mButtonDone;
	private View mViewLightbox;

	public static PlayerDetailsFragment newInstance(int an_index) {
		return new PlayerDetailsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_player_details, container, false);

		getElements();
		setListeners();

		return mView;
	}

	// ===========GET ELEMENTS
	@Override
	protected void getElements() {
		mButtonDone = (ImageButton) mView
				.findViewById(R.id.marker_details_button_done);
		mViewLightbox = mView.findViewById(R.id.marker_details_lightbox);
		mViewPager = (ViewPager) mView.findViewById(R.id.marker_details_viewpager);
	}

	// ===========SET LISTENERS
	@Override
	protected void setListeners() {
		mButtonDone.setOnClickListener(this);
		mViewLightbox.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.marker_details_button_done:
			hideKeyboard();

			// Slot i of both arrays matches page i, which setMarkers built from markers.get(i). A
			// null page leaves names[i] null and image[i] at 0. The image values are shirt numbers
			// from getImage (1 to 6, or 0), not drawable IDs.
			int count = mPagerAdapter.getCount();
			String[] names = new String[count];
			int[] image = new int[count];
			for (int i = 0; i < count; i++) {
				PlayerDetailsItemFragment markerDetailsItemFragment = (PlayerDetailsItemFragment) mPagerAdapter
						.getItem(i);
				if (markerDetailsItemFragment != null) {
					names[i] = markerDetailsItemFragment.getName();
					image[i] = markerDetailsItemFragment.getImage();
				}
			}

			// The pages are read above, before removePages detaches the adapter and drops its
			// fragments, so the arrays already hold everything that is handed back.
			removePages();
			((BoardActivity) getActivity()).setMarkerDetails(names, image);
			((BoardActivity) getActivity()).hideMarkerDetails();
			break;
		case R.id.marker_details_lightbox:
			hideKeyboard();
			removePages();
			((BoardActivity) getActivity()).hideMarkerDetails();
			break;
		}
	}

	private void removePages() {
		// The null check and the reset of mPagerAdapter make a repeat call, such as a second tap,
		// do nothing.
		if (mPagerAdapter != null) {
			mViewPager.setAdapter(null);
			mPagerAdapter.removeFragments();
			mPagerAdapter = null;
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window token of this fragment's root view, so onCreateView must have run.
		imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
	}

	/**
	 * Needs onCreateView to have run, since it uses mViewPager. The start page is found by
	 * reference, not by equals. With three markers where selectedMarker is the second object, the
	 * pager opens on page 1. A selectedMarker that is not in the list leaves it on page 0.
	 */
	public void setMarkers(Marker selectedMarker, ArrayList<Marker> markers) {
		List<Fragment> fragments = new ArrayList<Fragment>();

		int viewPagerPosition = 0;
		for (int i = 0; i < markers.size(); i++) {
			Marker marker = markers.get(i);
			fragments.add(new PlayerDetailsItemFragment(i, marker.name, marker.image));
			if (selectedMarker == marker)
				viewPagerPosition = i;
		}

		// The pages are held by this fragment's child fragment manager.
		mPagerAdapter = new PlayerDetailsPagerAdapter(
				getChildFragmentManager(), fragments);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(viewPagerPosition);
	}
	
	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}	
	
	@Override
	public void recycle() {
	}
}
