/*
 * Offers two ways to add a board image: picking an existing one from the gallery or taking a new
 * photo with the camera. A click starts the matching external activity for a result. When that
 * activity returns OK, onActivityResult places the image URI, as a string under "ExtraUri", into
 * the host activity's result and finishes the host. Cancelled results leave the screen open. The
 * camera path relies on mPhotoUri still being set when the result arrives.
 */
package com.obrilia.tactics.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.obrilia.tactics.R;
import com.obrilia.tactics.application.CoachConfiguration;

import java.io.File;

/**
 * Add a new board
 */
public class BoardAddFragment extends BaseFragment implements OnClickListener {
	
	public final static String TAG = BoardAddFragment.class.getSimpleName();
	
	/**
	 * Argument key under which newInstance stores the index and onCreateView reads it back.
	 */
	private final static String EXTRA_INDEX = "ExtraIndex";
	
	/**
	 * Request codes that let onActivityResult tell a gallery pick from a camera capture.
	 */
	public final static int REQUEST_ADD_GALLERY = 10;
	public final static int REQUEST_ADD_PHOTO = 20;
	
	private View mView;
	private ViewGroup mViewAddGallery;
	private ViewGroup mViewAddPhoto;
	
	private int mIndex;
	
	/**
	 * Where the camera writes the photo it takes.
	 */
	private Uri mPhotoUri;
	
	/**
	 * Stores the index in the arguments bundle rather than a constructor, so the framework
	 * restores it whenever it recreates the fragment.
	 */
	public static BoardAddFragment newInstance(int index) {

		BoardAddFragment fragment = new BoardAddFragment();
		
		Bundle args = new Bundle();
		args.putInt(EXTRA_INDEX, index);
		fragment.setArguments(args);
		
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_board_add, container, false);

		// Get Elements
		getElements();
		
		// Set Listeners
		setListeners();

		// Parse parameters
		mIndex = getArguments().getInt(EXTRA_INDEX);

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void getElements() {
		
		mViewAddGallery = (ViewGroup) mView.findViewById(R.id.board_add_gallery_container);
		mViewAddPhoto = (ViewGroup) mView.findViewById(R.id.board_add_photo_container);
	}

	@Override
	protected void setListeners() {
		
		mViewAddGallery.setOnClickListener(this);
		mViewAddPhoto.setOnClickListener(this);
	}

	@Override
	public void recycle() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.board_add_gallery_container:
			
			// ACTION_PICK over external image content lets the user choose an existing image; its
			// content URI comes back in data.getData().
			Intent commandGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(commandGallery, REQUEST_ADD_GALLERY);
			
			break;
			
		case R.id.board_add_photo_container:
			
			// The camera writes the photo to a file in the storage directory, returned to this
			// fragment's onActivityResult under REQUEST_ADD_PHOTO.
			mPhotoUri = Uri.fromFile(new File(CoachConfiguration.getInstance().getStorageDir(),
					"photo_" + System.currentTimeMillis() + ".jpg"));
			// EXTRA_OUTPUT tells the camera where to write the photo. The result is then read from
			// the saved mPhotoUri field rather than from the returned intent.
			Intent commandPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			commandPhoto.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
			startActivityForResult(commandPhoto, REQUEST_ADD_PHOTO);
			
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Any result other than RESULT_OK, such as the user backing out, skips both cases and only
		// reaches super, so the host activity stays open.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			
			case REQUEST_ADD_GALLERY:
				
				// Create intent to be sent back to the calling activity
				Intent intent = new Intent();
				// Only the URI string goes back to the caller, which must parse it itself.
				intent.putExtra("ExtraUri", data.getData().toString());
				
				getActivity().setResult(Activity.RESULT_OK, intent);
				
				getActivity().finish();
				
				break;
				
			case REQUEST_ADD_PHOTO:
				
				// The taken photo goes back the same way as a picked image.
				Intent photo = new Intent();
				// mPhotoUri is a plain field that is not written to any bundle, so it holds the
				// path only while this fragment instance lives from the click to the result.
				photo.putExtra("ExtraUri", mPhotoUri.toString());
				
				getActivity().setResult(Activity.RESULT_OK, photo);
				getActivity().finish();
				
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
