package com.obrilia.tactics.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.print.PrintHelper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.ParseException;
import com.obrilia.library.CommunicationUtility;
import com.obrilia.library.FileUtility;
import com.obrilia.library.GeoUtil;
import com.obrilia.library.SharedPreferencesUtil;
import com.obrilia.library.geo.Line2D;
import com.obrilia.tactics.R;
import com.obrilia.tactics.application.CoachConfiguration;
import com.obrilia.tactics.controllers.BoardController;
import com.obrilia.tactics.db.adapters.BoardsAdapter;
import com.obrilia.tactics.fragments.PlayerDetailsFragment;
import com.obrilia.tactics.models.Board;
import com.obrilia.tactics.models.BoardDrawStep;
import com.obrilia.tactics.models.Marker;
import com.obrilia.tactics.paint.BoardPaintFragment;
import com.obrilia.util.ImageViewUtility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BoardActivity extends BaseActivity implements BoardPaintFragment.BoardInterface,
		View.OnClickListener, View.OnTouchListener, BoardController.BoardControllerView
{
	private BoardPaintFragment mPaintFragment;
	private RelativeLayout mBoardContainer, mButtonsContainer1,
			mButtonsContainer2;
	private ImageButton mButtonMenu, mButtonMenuHidden,
			mButtonControlTool, mButtonControlStrokeStyle,
			mButtonControlToolEnd, mButtonControlColor, mButtonControlPen,
			mButtonControlClear, mButtonControlUndo, mButtonControlRedo,
			mButtonShare, mButtonChangeBoard, mButtonItemBall, mButtonGreyscale,
			mButtonItemMarker, mButtonItemPlayer, mButtonItemPerson;
	private ImageView mImageBoardBackground, mImageMarkerBin;
	private Board mCurrentBoard = new Board();
	private Marker mSelectedMarker;
	private boolean mIsMarkerDetailsShowing;
	private static final String TAG = BoardActivity.class.getSimpleName();
	private static final int REQUEST_SAVE = 1;
	private static final int REQUEST_CHANGE_BOARD = 2;
	private static final int MAX_MARKERS = 35;

	public static final String EXTRA_URI = "ExtraUri";
	public static final String EXTRA_ID = "ExtraId";
	public static final String EXTRA_INDEX = "ExtraIndex";

	private static final String PREF_CURRENT_GREYSCALE = "PrefGreyscale";
	private static final String PREF_SAVED_BOARD_JSON = "PrefSavedBoardJson";
	private static final float THUMB_SCALE = 0.18f;
	private boolean mFirstDraw;
	private ProgressDialog mProgressDialog;
	private BoardController mController;

	private ArrayList<String> mContacts;

	private static final int DEFAULT_COLOR = 0xFF5B7D3E;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		/**
		 * Turn off android bar & set to fullscreen.
		 */
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		/**
		 * Add a flag to prevent the screen from locking.
		 */
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_board);
		mPaintFragment = new BoardPaintFragment(this.getContext());
		getElements();
		setListeners();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The marker details pane starts hidden. onMarkerLongPress shows it and hideMarkerDetails
		// hides it again.
		Fragment fragment = fm.findFragmentById(R.id.board_marker_details);
		ft.hide(fragment);
		ft.commit();

		// This colour is replaced by setBoardBackground whenever a saved board is loaded.
		mCurrentBoard.color = DEFAULT_COLOR;
		// Index 1 puts the paint view above child 0 and below any later children of the container.
		mBoardContainer.addView(mPaintFragment, 1);

		initialiseSavedBoard();

		mPaintFragment.setBoardInterface(this);
		/**
		 * Only show buttons depending on app version.
		 */
		if (getCoachApplication().isProVersion())
		{
			mButtonShare.setVisibility(View.GONE);
			mButtonGreyscale.setVisibility(View.GONE);
			mButtonChangeBoard.setVisibility(View.GONE);
		}
		else if (getCoachApplication().isLiteVersion())
		{
			mButtonMenu.setVisibility(View.GONE);
		}
		mController = new BoardController(this);
	}

	private void initialiseSavedBoard()
	{
		if (SharedPreferencesUtil.getPreferences(this).getBoolean(
				PREF_CURRENT_GREYSCALE, false))
		{
			/**
			 * Turn the image to grayscale.
			 */
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);

			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
			mImageBoardBackground.setColorFilter(cf);
			mButtonGreyscale.setImageResource(R.drawable.button_greyscale);
		}
		// A stored board id is only honoured in pro. In lite, the board comes from the JSON kept
		// in preferences.
		if (getIntent().hasExtra(EXTRA_ID)
				&& getCoachApplication().isProVersion())
		{
			/**
			 * Load the board into mCurrentBoard.
			 */
			BoardsAdapter adapter = new BoardsAdapter(this);
			adapter.open();
			Board savedBoard = adapter.getById(getIntent().getLongExtra(EXTRA_ID,
					0));
			adapter.close();
			if (savedBoard != null)
			{
				mCurrentBoard = savedBoard;
				/**
				 * Load board if was saved correctly.
				 */
				setBoardViewTree();
				if (!mCurrentBoard.syncChecked)
				{
					checkSync();
				}
			}
			else
			{
				Toast.makeText(this, "Sorry, there was an error loading your board", Toast.LENGTH_SHORT).show();
			}
		}
		if (SharedPreferencesUtil.getPreferences(this).contains(
				PREF_SAVED_BOARD_JSON)
				&& getCoachApplication().isLiteVersion())
		{
			/**
			 * Load a lite cached board into mCurrentBoard.
			 */
			String boardJsonString = SharedPreferencesUtil
					.getPreferences(this)
					.getString(PREF_SAVED_BOARD_JSON, "");
			// An empty string or bad JSON leaves the default board, but the background and redraw
			// are still set up.
			if (!boardJsonString.isEmpty())
			{
				try
				{
					mCurrentBoard = new Board(new JSONObject(boardJsonString));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			setBoardViewTree();
		}
	}

	/**
	 * The dialog cannot be cancelled, so a choice is recorded both on the board and through the
	 * adapter.
	 */
	private void checkSync()
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Sync Board Online?");
		dialog.setCancelable(false);
		dialog.setMessage("Would you like to sync your board online? This allows you to access it from anywhere and also share with other people.");
		dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				mCurrentBoard.syncChecked = true;
				mCurrentBoard.sync = true;
				BoardsAdapter adapter = new BoardsAdapter(BoardActivity.this);
				adapter.open();
				adapter.updateSyncChecked(mCurrentBoard.id, true, true);
				adapter.close();
			}
		});
		dialog.setNegativeButton("No", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				mCurrentBoard.syncChecked = true;
				mCurrentBoard.sync = false;
				BoardsAdapter adapter = new BoardsAdapter(BoardActivity.this);
				adapter.open();
				adapter.updateSyncChecked(mCurrentBoard.id, false, true);
				adapter.close();
			}
		});
		dialog.create().show();
	}

	private void setBoardViewTree()
	{
		/**
		 * When loading a saved board the board size is unknown. Therefore
		 * detect the layout change and then get the width to the board.
		 */
		mFirstDraw = false;
		ViewTreeObserver vto = mPaintFragment.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				if (!mFirstDraw)
				{
					mFirstDraw = true;
					drawAllBoard();
				}
			}
		});
		setBoardBackground();

	}

	@Override
	public void onResume()
	{
		super.onResume();
		showButtons();
	}

	/**
	 * changed is cleared before any branch runs. removeOldSteps makes the stored history match
	 * what is drawn. In lite, back is not acted on, so the activity stays open and the next back
	 * press finishes it because changed is now false.
	 */
	private void saveBoard(boolean checkNew, boolean back)
	{
		if (mPaintFragment != null)
		{
			mCurrentBoard.changed = false;
			removeOldSteps();
			if (getCoachApplication().isLiteVersion())
			{
				/**
				 * Save a lite board.
				 */
				String json = mCurrentBoard.getJson().toString();
				SharedPreferencesUtil.savePreferences(this,
						PREF_SAVED_BOARD_JSON, json);
				Toast.makeText(this, "Board has been saved", Toast.LENGTH_SHORT)
						.show();
			}
			else if (getCoachApplication().isProVersion())
			{
				/**
				 * Save a pro board.
				 */
				if (mCurrentBoard.id == 0)
				{
					if (checkNew)
					{
						/**
						 * Get the name of the new board.
						 */
						Intent intent = new Intent(this, BoardSaveActivity.class);
						intent.putExtra(BoardSaveActivity.EXTRA_JSON, mCurrentBoard.getJson().toString());
						intent.putExtra(BoardSaveActivity.EXTRA_BOARD_WIDTH,
								mPaintFragment.getWidth());
						intent.putExtra(BoardSaveActivity.EXTRA_BOARD_HEIGHT,
								mPaintFragment.getHeight());
						intent.putExtra(
								BoardSaveActivity.EXTRA_BOARD_PADDING,
								getResources().getDimensionPixelSize(
										R.dimen.padding_large));
						startActivityForResult(intent, REQUEST_SAVE);
					}
				}
				else
				{
					/**
					 * Update the existing board.
					 */
					saveBoardPreview(true);
					BoardsAdapter adapter = new BoardsAdapter(this);
					adapter.open();
					if (adapter.update(mCurrentBoard) > 0)
					{
						Toast.makeText(this, "Board has been saved",
								Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(this,
								"Sorry, there was an error saving your board",
								Toast.LENGTH_SHORT).show();
					}
					adapter.close();
					// When sync is on, sync() and its callbacks decide whether to finish.
					if (mCurrentBoard.sync)
					{
						sync(back);
					}
					else if (!mCurrentBoard.sync && back)
					{
						finish();
					}
				}
			}
		}
	}

	private void saveBoardPreview(boolean thread)
	{
		/**
		 * Save the preview of the board.
		 */
		File file = new File(
				CoachConfiguration.getInstance().getThumbsDir(), String.valueOf(
						mCurrentBoard.id).concat(".").concat("png"));
		// The thumbnail name depends only on the board id, so an update overwrites the same file.
		// The image loader caches are cleared so the old thumbnail is not served from them.
		ImageLoader.getInstance().clearDiscCache();
		ImageLoader.getInstance().clearMemoryCache();
		Bitmap boardBitmap = loadBitmapFromView(mBoardContainer);
		 
		try
		{
			FileUtility.saveBitmap(file, boardBitmap, 100, THUMB_SCALE);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Log.e(TAG, "Error saving thumbnail");
		}
	}

	@Override
	public void onBackPressed()
	{
		/**
		 * If a marker detail is showing, hide it.
		 */
		if (mIsMarkerDetailsShowing)
		{
			hideMarkerDetails();
		}
		/**
		 * Else, if there has been a change, save the board. If new board,
		 * request the name.
		 */
		else if (mCurrentBoard.changed && mCurrentBoard.id == 0
				&& getCoachApplication().isProVersion())
		{
			showSaveExitDialog();
		}
		/**
		 * Else, if there has been a change, save the board.
		 */
		else if (mCurrentBoard.changed)
		{
			saveBoard(false, true);
		}
		else
		{
			super.onBackPressed();
		}
	}

	private void showSaveExitDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Would you like to save your board?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// This opens the naming screen and does not finish, so the user returns to the
				// board afterwards.
				saveBoard(true, false);
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				finish();
			}
		});
		builder.create().show();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			/**
			 * Control buttons.
			 */
			case R.id.button_board_menu_hidden:
			case R.id.button_board_menu:
				PopupMenu popup = new PopupMenu(this, mButtonMenu);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.menu_board, popup.getMenu());
				if (mButtonsContainer1.getVisibility() == View.VISIBLE)
				{
					popup.getMenu()
							.findItem(R.id.menu_item_hide_controls)
							.setTitle("Hide Controls");
				}
				else
				{
					popup.getMenu()
							.findItem(R.id.menu_item_hide_controls)
							.setTitle("Show Controls");
				}
				if (getCoachApplication().isProVersion())
				{
					if (mCurrentBoard.sync)
					{
						popup.getMenu()
								.findItem(R.id.menu_item_sync)
								.setTitle("Show sync URL");
					}
					else
					{
						popup.getMenu().removeItem(R.id.menu_item_sync);
					}
				}
				else if (getCoachApplication().isLiteVersion())
				{
					popup.getMenu().removeItem(R.id.menu_item_sync);
				}
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
				{
					@Override
					public boolean onMenuItemClick(MenuItem item)
					{
						switch (item.getItemId())
						{
							case R.id.menu_item_save:
								saveBoard(true, false);
								break;
							case R.id.menu_item_sync:
								if (mCurrentBoard.sync)
								{
									showSyncUrl();
								}
								break;
							case R.id.menu_item_share:
								share();
								break;
							case R.id.menu_item_change_field:
								changeField();
								break;
							case R.id.menu_item_greyscale:
								toggleGreyscale();
								break;
							case R.id.menu_item_hide_controls:
								toggleButtons();
								break;
							case R.id.menu_item_print:
								print();
								break;
							default:
								return false;
						}
						return true;
					}
				});
				popup.show();
				break;
			case R.id.button_board_tool:
				int drawable = mPaintFragment.stepTool();
				Drawable image = getContext().getResources().getDrawable(
						drawable);
				mButtonControlTool.setImageDrawable(image);
				/**
				 * Tool 2 has no stroke style, end, colour or size options.
				 */
				if (mPaintFragment.getCurrentTool() == 2)
				{
					mButtonControlStrokeStyle.setEnabled(false);
					mButtonControlStrokeStyle.setAlpha(0.5f);
					mButtonControlToolEnd.setEnabled(false);
					mButtonControlToolEnd.setAlpha(0.5f);
					mButtonControlColor.setEnabled(false);
					mButtonControlColor.setAlpha(0.5f);
					mButtonControlPen.setEnabled(false);
					mButtonControlPen.setAlpha(0.5f);
				}
				else
				{
					mButtonControlStrokeStyle.setEnabled(true);
					mButtonControlStrokeStyle.setAlpha(1.0f);
					mButtonControlToolEnd.setEnabled(true);
					mButtonControlToolEnd.setAlpha(1.0f);
					mButtonControlColor.setEnabled(true);
					mButtonControlColor.setAlpha(1.0f);
					mButtonControlPen.setEnabled(true);
					mButtonControlPen.setAlpha(1.0f);
				}
				break;
			case R.id.button_board_toolend:
				drawable = mPaintFragment.stepToolEnd();
				image = getContext().getResources().getDrawable(drawable);
				mButtonControlToolEnd.setImageDrawable(image);
				break;
			case R.id.button_board_strokestyle:
				drawable = mPaintFragment.stepStrokeStyle();
				image = getContext().getResources().getDrawable(drawable);
				mButtonControlStrokeStyle.setImageDrawable(image);
				break;
			case R.id.button_board_color:
				drawable = mPaintFragment.stepColor();
				image = getContext().getResources().getDrawable(drawable);
				mButtonControlColor.setImageDrawable(image);
				break;
			case R.id.button_board_size:
				drawable = mPaintFragment.stepStroke();
				image = getContext().getResources().getDrawable(drawable);
				mButtonControlPen.setImageDrawable(image);
				break;
			case R.id.button_board_clear:
				// Clear wipes the whole history, so it cannot be undone.
				mCurrentBoard.drawSteps.clear();
				mCurrentBoard.drawStep = 0;
				mCurrentBoard.changed = true;
				mPaintFragment.clearCanvas();
				break;
			case R.id.button_board_undo:
				stepHistoryBack();
				break;
			case R.id.button_board_redo:
				stepHistoryForward();
				break;
			case R.id.button_board_greyscale:
				toggleGreyscale();
				break;
			case R.id.button_board_changeboard:
				changeField();
				break;
			case R.id.button_board_share:
				shareImage();
				break;
			/**
			 * Game item buttons, they only step through the tools
			 */
			case R.id.button_board_item_ball:
				drawable = mPaintFragment.stepMarkerBall();
				image = getContext().getResources().getDrawable(drawable);
				mButtonItemBall.setImageDrawable(image);
				break;
			case R.id.button_board_item_marker:
				drawable = mPaintFragment.stepMarkerMark();
				image = getContext().getResources().getDrawable(drawable);
				mButtonItemMarker.setImageDrawable(image);
				break;
			case R.id.button_board_item_player:
				drawable = mPaintFragment.stepMarkerPlayer();
				image = getContext().getResources().getDrawable(drawable);
				mButtonItemPlayer.setImageDrawable(image);
				break;
			case R.id.button_board_item_person:
				drawable = mPaintFragment.stepMarkerPerson();
				image = getContext().getResources().getDrawable(drawable);
				mButtonItemPerson.setImageDrawable(image);
				break;
			case R.id.marker_bin:
				// The confirmation is only shown when there are markers to remove.
				if (mCurrentBoard.markers.size() > 0)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("Are you sure you want to remove all markers?");
					builder.setPositiveButton("Yes",
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									mCurrentBoard.changed = true;
									mCurrentBoard.markers.clear();
									mPaintFragment.invalidate();
								}
							});
					builder.setNegativeButton("No",
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									// DO NOTHING
								}
							});
					builder.create().show();
				}
				break;
			default:
				break;
		}
	}

	private void changeField()
	{
		// The background bitmap is released while the picker is open. onActivityResult restores it
		// whatever the result.
		ImageViewUtility.recycleBitmap(mImageBoardBackground);
		Intent intent = new Intent(getContext(), BoardSelectActivity.class);
		intent.putExtra(BoardSelectActivity.EXTRA_CURRENT_BOARD,
				mCurrentBoard.board);
		startActivityForResult(intent, REQUEST_CHANGE_BOARD);
	}

	/**
	 * Share the board as an image or, when synced, as a URL.
	 */
	private void share()
	{
		// Lite and unsynced pro boards share only the image. Synced pro boards offer a choice,
		// where index 0 is the image and 1 is the URL, following R.array.board_share_options.
		if (getCoachApplication().isLiteVersion())
		{
			shareImage();
		}
		else if (getCoachApplication().isProVersion() && mCurrentBoard.sync)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Share Board");
			builder.setCancelable(true);
			builder.setItems(R.array.board_share_options,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							if (which == 0)
							{
								/**
								 * Share image
								 */
								shareImage();
							}
							else if (which == 1)
							{
								/**
								 * Share URL
								 */
								shareUrl();
							}
						}
					});
			builder.create().show();
		}
		else if (getCoachApplication().isProVersion()
				&& !mCurrentBoard.sync)
		{
			shareImage();
		}

	}

	private void shareImage()
	{
		// The controls are hidden so they are not part of the captured image. onResume shows them
		// again.
		hideButtons();
		Bitmap boardBitmap = loadBitmapFromView(mBoardContainer);
		// The file name comes from the current time, so each share writes a new file.
		File file = new File(
				CoachConfiguration.getInstance().getStorageDir(),
				String.valueOf(System.currentTimeMillis()).concat(
						".png"));
		try
		{
			if (FileUtility.saveBitmap(file, boardBitmap, 100))
			{
				Uri screenshotUri = Uri.fromFile(file);
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				emailIntent.putExtra(android.content.Intent.EXTRA_STREAM,
						screenshotUri);
				emailIntent.setType("image/png");
				startActivity(Intent.createChooser(emailIntent, getContext().getResources().getString(R.string.sharetitle_board)));
			}
			else
			{
				Toast.makeText(this, R.string.error_share_save,
						Toast.LENGTH_LONG).show();
			}
		}
		catch (IOException e)
		{
			Toast.makeText(this, R.string.error_share_save, Toast.LENGTH_LONG)
					.show();
		}
	}

	private void toggleGreyscale()
	{
		if (SharedPreferencesUtil.getPreferences(this).getBoolean(
				PREF_CURRENT_GREYSCALE, false))
		{
			mImageBoardBackground.setColorFilter(null);
			mButtonGreyscale.setImageResource(R.drawable.button_greyscale_off);
			SharedPreferencesUtil.savePreferences(this, PREF_CURRENT_GREYSCALE,
					false);
			if (mCurrentBoard.boardUri == null
					|| mCurrentBoard.boardUri.isEmpty())
			{
				mBoardContainer.setBackgroundColor(BoardSelectActivity.BOARD_COLORS[mCurrentBoard.board]);
			}
		}
		else
		{
			/**
			 * Turn the image to grayscale.
			 */
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);

			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
			mImageBoardBackground.setColorFilter(cf);
			mButtonGreyscale.setImageResource(R.drawable.button_greyscale);
			SharedPreferencesUtil.savePreferences(this, PREF_CURRENT_GREYSCALE,
					true);
			if (mCurrentBoard.boardUri == null
					|| mCurrentBoard.boardUri.isEmpty())
			{
				float[] pixelHSV = new float[3];
				Color.colorToHSV(
						BoardSelectActivity.BOARD_COLORS[mCurrentBoard.board],
						pixelHSV);
				pixelHSV[1] = 0.0f;
				int currentGreyColour = Color.HSVToColor(pixelHSV);
				mBoardContainer.setBackgroundColor(currentGreyColour);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// super is still called, so default key handling such as back still runs. Returning true
		// reports every key as handled.
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			toggleButtons();
		}
		return true;
	}

	private void toggleButtons()
	{
		if (mButtonsContainer1.getVisibility() == View.VISIBLE)
		{
			hideButtons();
		}
		else
		{
			showButtons();
		}
	}

	private void setBoardBackground()
	{
		// A null or empty URI means a built-in board, and board must be a valid index into
		// BOARD_COLORS and BOARD_IMAGES. The board's drawing colour follows the chosen background,
		// and black is used for gallery images.
		if (mCurrentBoard.boardUri == null || mCurrentBoard.boardUri.isEmpty())
		{
			int boardColor = BoardSelectActivity.BOARD_COLORS[mCurrentBoard.board];
			int boardImage = BoardSelectActivity.BOARD_IMAGES[mCurrentBoard.board];
			mCurrentBoard.color = boardColor;
			mImageBoardBackground.setImageResource(boardImage);
			if (SharedPreferencesUtil.getPreferences(this).getBoolean(
					PREF_CURRENT_GREYSCALE, false))
			{
				/**
				 * Turn the image to grayscale.
				 */
				ColorMatrix matrix = new ColorMatrix();
				matrix.setSaturation(0);

				ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
				mImageBoardBackground.setColorFilter(cf);
				mButtonGreyscale
						.setImageResource(R.drawable.button_greyscale);
				// Setting HSV saturation to 0 keeps the value, giving a grey of the same
				// brightness as the board colour.
				float[] pixelHSV = new float[3];
				Color.colorToHSV(boardColor, pixelHSV);
				pixelHSV[1] = 0.0f;
				int currentGreyColour = Color.HSVToColor(pixelHSV);
				mBoardContainer.setBackgroundColor(currentGreyColour);

			}
			else
			{
				mBoardContainer.setBackgroundColor(boardColor);
			}
		}
		else
		{
			ImageViewUtility.recycleBitmap(mImageBoardBackground);
			/**
			 * Set background to a URI from the gallery.
			 */
			try
			{
				// If the image cannot be loaded, the background stays empty but color is still set
				// to black.
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
						Uri.parse(mCurrentBoard.boardUri));
				mImageBoardBackground.setImageBitmap(bitmap);
				mBoardContainer.setBackgroundColor(Color.WHITE);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			mCurrentBoard.color = Color.BLACK;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case REQUEST_SAVE:
				if (resultCode == Activity.RESULT_OK)
				{
					mCurrentBoard.changed = true;
					/**
					 * Once the board has been saved, update the name and id.
					 */
					mCurrentBoard.id = data.getLongExtra(BoardSaveActivity.EXTRA_ID, 0);
					saveBoardPreview(false);
					mCurrentBoard.name = data
							.getStringExtra(BoardSaveActivity.EXTRA_NAME);
					mCurrentBoard.description = data
							.getStringExtra(BoardSaveActivity.EXTRA_DESCRIPTION);
					mCurrentBoard.date = data
							.getLongExtra(BoardSaveActivity.EXTRA_DATE, 0);
					mCurrentBoard.sync = data.getBooleanExtra(
							BoardSaveActivity.EXTRA_SYNC, false);
					if (mCurrentBoard.sync)
					{
						sync(false);
					}
				}
				break;
			case REQUEST_CHANGE_BOARD:
				if (resultCode == Activity.RESULT_OK)
				{
					if (data.hasExtra(EXTRA_URI))
					{
						// Board index -1 marks a gallery URI background. Choosing a built-in board
						// clears the URI instead.
						mCurrentBoard.boardUri = data.getStringExtra(EXTRA_URI);
						mCurrentBoard.board = -1;
					}
					else
					{
						mCurrentBoard.board = data.getIntExtra(EXTRA_INDEX, 0);
						mCurrentBoard.boardUri = "";
					}
					mCurrentBoard.changed = true;
				}
				// This runs even when the result is not OK, because changeField recycled the
				// background bitmap before launching and it must be reloaded.
				setBoardBackground();
				break;
			default:
				break;
		}
	}

	public Bitmap loadBitmapFromView(View view)
	{
		DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The whole view is drawn into a screen-sized bitmap, then the centred square whose side
        // equals the screen height is cut out. For example, 1920x1080 gives x offset (1920-1080)/2
        // = 420 and a 1080x1080 result. This requires width >= height; otherwise the offset is
        // negative and createBitmap throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels,
                metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return Bitmap.createBitmap(bitmap,
                (bitmap.getWidth() - bitmap.getHeight()) / 2, 0,
                bitmap.getHeight(),
                bitmap.getHeight());
	}

	private void hideButtons()
	{
		mButtonMenuHidden.setVisibility(View.VISIBLE);
		mButtonsContainer1.setVisibility(View.GONE);
		mButtonsContainer2.setVisibility(View.GONE);
	}

	private void showButtons()
	{
		mButtonMenuHidden.setVisibility(View.GONE);
		mButtonsContainer1.setVisibility(View.VISIBLE);
		mButtonsContainer2.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// At MAX_MARKERS, drags are refused and the toast repeats on every move event. Returning
		// false lets the view still deliver clicks, so a tap also steps the item variant in
		// onClick.
		if (mCurrentBoard.markers.size() >= MAX_MARKERS)
		{
			if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
				Toast.makeText(this, R.string.error_max_markers, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			// The marker type follows the item button that was touched. Any other view gives 0.
			int type = 0;
			switch (v.getId())
			{
				case R.id.button_board_item_ball:
					type = BoardPaintFragment.MARKERTYPE_BALL;
					break;
				case R.id.button_board_item_marker:
					type = BoardPaintFragment.MARKERTYPE_MARK;
					break;
				case R.id.button_board_item_player:
					type = BoardPaintFragment.MARKERTYPE_PLAYER;
					break;
				case R.id.button_board_item_person:
					type = BoardPaintFragment.MARKERTYPE_PERSON;
					break;
				default:
					break;
			}
	
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				mCurrentBoard.changed = true;
				// Raw screen coordinates are passed, not coordinates relative to the button.
				mPaintFragment.onMarkerStartDrag(type, event.getRawY());
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
				mPaintFragment.onMarkerDragMove(event.getRawX(), event.getRawY());
			}
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				mPaintFragment.onMarkerDragEnd(event.getRawX(), event.getRawY());
			}
		}
		return false;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void getElements()
	{
		mBoardContainer = (RelativeLayout) findViewById(R.id.board_container);
		mButtonControlTool = (ImageButton) findViewById(R.id.button_board_tool);
		mButtonControlToolEnd = (ImageButton) findViewById(R.id.button_board_toolend);
		mButtonControlStrokeStyle = (ImageButton) findViewById(R.id.button_board_strokestyle);
		mButtonControlColor = (ImageButton) findViewById(R.id.button_board_color);
		mButtonControlPen = (ImageButton) findViewById(R.id.button_board_size);
		mButtonControlRedo = (ImageButton) findViewById(R.id.button_board_redo);
		mButtonControlUndo = (ImageButton) findViewById(R.id.button_board_undo);
		mButtonControlClear = (ImageButton) findViewById(R.id.button_board_clear);
		mButtonShare = (ImageButton) findViewById(R.id.button_board_share);
		mButtonChangeBoard = (ImageButton) findViewById(R.id.button_board_changeboard);
		mButtonMenu = (ImageButton) findViewById(R.id.button_board_menu);
		mButtonMenuHidden = (ImageButton) findViewById(R.id.button_board_menu_hidden);
		mButtonItemBall = (ImageButton) findViewById(R.id.button_board_item_ball);
		mButtonItemMarker = (ImageButton) findViewById(R.id.button_board_item_marker);
		mButtonItemPlayer = (ImageButton) findViewById(R.id.button_board_item_player);
		mButtonItemPerson = (ImageButton) findViewById(R.id.button_board_item_person);
		mButtonsContainer1 = (RelativeLayout) findViewById(R.id.buttonscontainer_board);
		mButtonsContainer2 = (RelativeLayout) findViewById(R.id.buttonscontainer_boarditems);
		mImageBoardBackground = (ImageView) findViewById(R.id.board_background);
		mImageMarkerBin = (ImageView) findViewById(R.id.marker_bin);
		mButtonGreyscale = (ImageButton) findViewById(R.id.button_board_greyscale);
	}

	@Override
	protected void setListeners()
	{
		mButtonControlTool.setOnClickListener(this);
		mButtonControlToolEnd.setOnClickListener(this);
		mButtonControlStrokeStyle.setOnClickListener(this);
		mButtonControlColor.setOnClickListener(this);
		mButtonControlPen.setOnClickListener(this);
		mButtonControlClear.setOnClickListener(this);
		mButtonChangeBoard.setOnClickListener(this);
		mButtonShare.setOnClickListener(this);
		mButtonItemBall.setOnClickListener(this);
		mButtonItemMarker.setOnClickListener(this);
		mButtonItemPlayer.setOnClickListener(this);
		mButtonItemPerson.setOnClickListener(this);
		mButtonControlUndo.setOnClickListener(this);
		mButtonControlRedo.setOnClickListener(this);
		mImageMarkerBin.setOnClickListener(this);
		mButtonItemBall.setOnTouchListener(this);
		mButtonItemMarker.setOnTouchListener(this);
		mButtonItemPerson.setOnTouchListener(this);
		mButtonItemPlayer.setOnTouchListener(this);
		mButtonGreyscale.setOnClickListener(this);
		mButtonMenu.setOnClickListener(this);
		mButtonMenuHidden.setOnClickListener(this);
	}

	@Override
	protected void setActionBar()
	{
	}

	/**
	 * Save the PATH drawn to the board (lines etc..)
	 */
	@Override
	public void saveDraw(com.obrilia.tactics.serializable.Path path,
			com.obrilia.tactics.serializable.Paint paint, int stroke,
			int strokeStyle)
	{
		/**
		 * Remove old steps in case they undo then draw.
		 */
		removeOldSteps();
		/**
		 * Add the new step.
		 */
		BoardDrawStep boardItem = new BoardDrawStep();
		boardItem.paint = paint;
		boardItem.path = path;
		boardItem.stroke = stroke;
		boardItem.strokeStyle = strokeStyle;
		mCurrentBoard.drawSteps.add(boardItem);
		// After removeOldSteps and this add, drawStep equals drawSteps.size(), so redo is dimmed.
		mCurrentBoard.drawStep++;
		mCurrentBoard.changed = true;
		setRedoUndoButtons();
	}

	/**
	 * Save the END currently drawn to the canvas, this is an arrow or a circle.
	 */
	@Override
	public void saveDrawEndpoint(int type, float x, float y, int size,
			int color, int rotation)
	{
		// This must follow saveDraw. The endpoint is attached to the last step in the list, not
		// the one at drawStep.
		BoardDrawStep boardItem = mCurrentBoard.drawSteps
				.get(mCurrentBoard.drawSteps.size() - 1);
		boardItem.endType = type;
		boardItem.endX = x;
		boardItem.endY = y;
		boardItem.endSize = size;
		boardItem.endColour = color;
		boardItem.endRotation = rotation;
	}

	/**
	 * If a user has stepped backward and then draws, steps forward must be
	 * deleted.
	 */
	private void removeOldSteps()
	{
		/**
		 * If the step is less than size, remove from size to step.
		 */
		if (mCurrentBoard.drawStep < mCurrentBoard.drawSteps.size())
		{
			for (int i = mCurrentBoard.drawSteps.size() - 1; i >= mCurrentBoard.drawStep; i--)
			{
				mCurrentBoard.drawSteps.remove(i);
			}
		}
	}

	/**
	 * When undo is stepped back, draw the new stepped state from 0.
	 */
	private void stepHistoryBack()
	{
		mCurrentBoard.changed = true;
		Log.d(TAG, "Stepping back " + mCurrentBoard.drawStep);
		// The canvas cannot remove one step, so it is cleared and the first drawStep steps are
		// replayed. For example, drawStep 4 becomes 3, and indices 0 to 2 are drawn again.
		if (mCurrentBoard.drawStep > 0)
		{
			/**
			 * Step back one draw step.
			 */
			mCurrentBoard.drawStep--;
			/**
			 * Completely redraw the board.
			 */
			mPaintFragment.clearCanvas();
			for (int i = 0; i < mCurrentBoard.drawStep; i++)
			{
				drawStep(i);
			}
		}
		setRedoUndoButtons();
	}

	/**
	 * Same as stepHistoryBack but move forward.
	 */
	private void stepHistoryForward()
	{
		mCurrentBoard.changed = true;
		Log.d(TAG, "Stepping forward " + mCurrentBoard.drawStep);
		// Redo only moves the cursor within drawSteps. Nothing is re-added, so the step at the old
		// drawStep becomes visible again.
		if (mCurrentBoard.drawStep < mCurrentBoard.drawSteps.size())
		{
			mCurrentBoard.drawStep++;
			mPaintFragment.clearCanvas();
			for (int i = 0; i < mCurrentBoard.drawStep; i++)
			{
				drawStep(i);
			}
		}
		setRedoUndoButtons();
	}

	private void drawStep(int step)
	{
		// The path is drawn only for type 0. The end is drawn on its own whenever endType is 1 or
		// 2, and any other endType draws no end.
		BoardDrawStep item = mCurrentBoard.drawSteps.get(step);
		// Type 0 is a path; end type 1 is an arrow, 2 a circle
		if (item.type == 0)
		{
			mPaintFragment.drawPath(item.path, item.paint, item.stroke,
					item.strokeStyle);
		}
		if (item.endType != 0)
		{
			switch (item.endType)
			{
				case 1:
					mPaintFragment.drawEndArrow(item.endX, item.endY,
							item.endSize, item.endColour, item.endRotation);
					break;
				case 2:
					mPaintFragment.drawEndCircle(item.endX, item.endY,
							item.endSize, item.endColour);
					break;
			}
		}
	}

	/**
	 * Used when loading a board. Once the board view size has been calculated,
	 * draw the whole board.
	 */
	private void drawAllBoard()
	{
		// Every stored step is replayed, not only those below drawStep.
		mPaintFragment.clearCanvas();
		for (int i = 0; i < mCurrentBoard.drawSteps.size(); i++)
		{
			drawStep(i);
		}
		setRedoUndoButtons();
	}

	/**
	 * The buttons are only dimmed, never disabled. When drawStep is 0 and the list is empty, the
	 * first branch wins and only redo is dimmed.
	 */
	private void setRedoUndoButtons()
	{
		mButtonControlRedo.setAlpha(1.0f);
		mButtonControlUndo.setAlpha(1.0f);
		if (mCurrentBoard.drawStep == mCurrentBoard.drawSteps.size())
		{
			mButtonControlRedo.setAlpha(0.5f);
		}
		else if (mCurrentBoard.drawStep == 0)
		{
			mButtonControlUndo.setAlpha(0.5f);
		}
	}

	@Override
	public ArrayList<Marker> getMarkers()
	{
		return mCurrentBoard.markers;
	}

	@Override
	public void onMarkerLongPress(Marker selectedMarker)
	{
		mSelectedMarker = selectedMarker;
		/**
		 * Hide the control buttons.
		 */
		hideButtons();
		/**
		 * Show the details fragment.
		 */
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		PlayerDetailsFragment fragment = (PlayerDetailsFragment) fm
				.findFragmentById(R.id.board_marker_details);
		ft.show(fragment);
		ft.commit();
		fragment.setMarkers(mSelectedMarker, mCurrentBoard.markers);
		mIsMarkerDetailsShowing = true;
	}

	public void hideMarkerDetails()
	{
		/**
		 * Show the control buttons.
		 */
		showButtons();
		/**
		 * Hide the details fragment.
		 */
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = fm.findFragmentById(R.id.board_marker_details);
		ft.hide(fragment);
		ft.commit();
		/**
		 * Mark the details as hidden and redraw the board.
		 */
		mIsMarkerDetailsShowing = false;
		mPaintFragment.invalidate();
	}

	/**
	 * names and image must be at least as long as the marker list. Image values outside 1 to 6
	 * leave that marker's image unchanged.
	 */
	public void setMarkerDetails(String[] names, int[] image)
	{
		for (int i = 0; i < mCurrentBoard.markers.size(); i++)
		{
			Marker marker = mCurrentBoard.markers.get(i);
			marker.name = names[i];
			switch (image[i])
			{
				case 1:
					marker.imageIndex = 1;
					marker.image = R.drawable.marker_player1;
					break;
				case 2:
					marker.imageIndex = 2;
					marker.image = R.drawable.marker_player2;
					break;
				case 3:
					marker.imageIndex = 3;
					marker.image = R.drawable.marker_player3;
					break;
				case 4:
					marker.imageIndex = 4;
					marker.image = R.drawable.marker_player4;
					break;
				case 5:
					marker.imageIndex = 5;
					marker.image = R.drawable.marker_player5;
					break;
				case 6:
					marker.imageIndex = 6;
					marker.image = R.drawable.marker_player6;
					break;
			}
		}
	}

	@Override
	public void removeIntersectingPath(com.obrilia.tactics.serializable.Path eraserPath,
			int width, int height)
	{
		// The redo tail is dropped first, so only steps currently drawn can be erased.
		removeOldSteps();
		ArrayList<BoardDrawStep> removeSteps = new ArrayList<BoardDrawStep>();
		try
		{
			// The eraser path and each stroke path are JSON arrays of points with integer "x" and
			// "y". A stroke is marked for removal when one of its points is closer than 20 to an
			// eraser point, measured by GeoUtil.getDistance. It is also marked when one of its
			// segments crosses an eraser segment.
			for (int i = 0; i < eraserPath.getJson().length(); i++)
			{
				JSONObject jsonEraser = (JSONObject) eraserPath.getJson().get(
						i);
				int xEraser = jsonEraser.getInt("x");
				int yEraser = jsonEraser.getInt("y");
				int xEraserNext = 0, yEraserNext = 0;
				// The last eraser point has no next point. Its next coordinates stay 0,0, but the
				// segment test below is skipped for it, so only the distance test applies.
				if (i < eraserPath.getJson().length() - 1)
				{
					JSONObject jsonEraserNext = (JSONObject) eraserPath.getJson().get(
							i + 1);
					xEraserNext = jsonEraserNext.getInt("x");
					yEraserNext = jsonEraserNext.getInt("y");
				}
				for (BoardDrawStep step : mCurrentBoard.drawSteps)
				{
					// The flag is reset for each stroke and each eraser point. Once set, the
					// remaining points of that stroke are neither tested nor added again for this
					// eraser point.
					boolean removed = false;
					for (int s = 0; s < step.path.getJson().length(); s++)
					{
						JSONObject jsonStep = (JSONObject) step.path.getJson().get(
								s);
						int xStep = jsonStep.getInt("x");
						int yStep = jsonStep.getInt("y");
						int xStepNext = 0, yStepNext = 0;
						if ((s < step.path.getJson().length() - 1) && !removed)
						{
							JSONObject jsonStepNext = (JSONObject) step.path.getJson().get(
									s + 1);
							xStepNext = jsonStepNext.getInt("x");
							yStepNext = jsonStepNext.getInt("y");
						}
						if (GeoUtil.getDistance(xEraser, yEraser, xStep, yStep) < 20
								&& !removed)
						{
							removed = true;
							removeSteps.add(step);
						}
						if (i < eraserPath.getJson().length() - 1
								&& (s < step.path.getJson().length() - 1)
								&& !removed)
						{
							// The crossing test is skipped only when both pairs are single points,
							// with all four coordinates equal. It still runs if just one of the
							// two segments has zero length.
							if (xStep != xStepNext || yStep != yStepNext
									|| xEraser != xEraserNext
									|| yEraser != yEraserNext)
							{
								Line2D line1 = new Line2D(xEraser, yEraser,
										xEraserNext, yEraserNext);
								Line2D line2 = new Line2D(xStep, yStep,
										xStepNext, yStepNext);
								boolean result = line2.intersect(line1);
								if (result)
								{
									removed = true;
									removeSteps.add(step);
								}
							}
						}
					}
				}
			}
		}
		catch (JSONException e)
		{
			Log.e(TAG, "Error getting path points, " + e.getMessage());
		}
		// Removal happens only after the scan, because removing from drawSteps inside the for-each
		// over it would throw ConcurrentModificationException. The same step can be collected once
		// per eraser point; removeStep counts it only once.
		for (BoardDrawStep step : removeSteps)
		{
			mCurrentBoard.removeStep(step);
		}
		drawAllBoard();
	}

	public List<String> getAllContactNames()
	{
		// The list is built once and then reused. A failed or empty query leaves an empty list
		// cached, and contacts added later are not picked up.
		if (mContacts != null)
		{
			return mContacts;
		}
		else
		{
			mContacts = new ArrayList<String>();
			Cursor cursorPeople = null;
			/**
			 * Catch null pointers from the contacts query.
			 */
			try
			{
				cursorPeople = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
						null, null, null, null);
				if (cursorPeople != null)
				{
					while (cursorPeople.moveToNext())
					{
						mContacts.add(cursorPeople.getString(cursorPeople.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
					}
					cursorPeople.close();
				}
			}
			catch (NullPointerException e)
			{
				Log.e(TAG, e.getMessage());
			}
			return mContacts;
		}
	}

	private void print()
	{
		Bitmap boardBitmap = loadBitmapFromView(mBoardContainer);

		PrintHelper photoPrinter = new PrintHelper(this);
		photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
		photoPrinter.printBitmap("QuikTactics Board", boardBitmap);
	}

	protected void sync(boolean back)
	{
		if (getCoachApplication().isProVersion())
		{
			if (CommunicationUtility.isOnline(this))
			{
				// The current board size and padding are sent with the board so it can be laid out
				// away from this device.
				mCurrentBoard.boardPadding = getResources().getDimensionPixelSize(
						R.dimen.padding_large);
				mCurrentBoard.boardWidth = mPaintFragment.getWidth();
				mCurrentBoard.boardHeight = mPaintFragment.getHeight();
				/**
				 * Show syncing dialog.
				 */
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage(getString(R.string.board_sync));
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// The dialog is dismissed in onBoardSyncSuccess or onBoardSyncError. back is
				// passed through so the callback can finish.
				mProgressDialog.show();

				/**
				 * Begin the sync process, expect a successful save or a parse
				 * error in the result callback.
				 */
				mController.beginSync(this, mCurrentBoard, back);
			}
			else
			{
				// With back set, the user is leaving, so a toast is shown and the activity
				// finishes instead of showing a dialog.
				if (back)
				{
					Toast.makeText(this, "You must be connected to the internet to sync your board.",
							Toast.LENGTH_LONG).show();
					finish();
				}
				else
				{
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setTitle("No Connection");
					dialog.setMessage("You must be connected to the internet to sync your board.");
					dialog.create().show();
				}
			}
		}
		else
		{
			Toast.makeText(this, R.string.upgrade, Toast.LENGTH_LONG).show();
			if (back)
			{
				finish();
			}
		}
	}

	@Override
	public void onBoardSyncSuccess(String objectId, boolean back)
	{
		// The object id is kept both in memory and through the adapter, so the sync URL can be
		// built later.
		mCurrentBoard.objectId = objectId;
		BoardsAdapter adapter = new BoardsAdapter(this);
		adapter.open();
		adapter.updateObjectId(mCurrentBoard.id, objectId);
		adapter.close();
		mProgressDialog.dismiss();
		if (back)
		{
			finish();
		}
	}

	@Override
	public void onBoardSyncError(ParseException error, boolean back)
	{
		switch (error.getCode())
		{
			case ParseException.CONNECTION_FAILED:
				Toast.makeText(this, R.string.error_no_connection,
						Toast.LENGTH_LONG).show();
				break;
			case ParseException.OBJECT_NOT_FOUND:
				Toast.makeText(this, R.string.board_sync_error,
						Toast.LENGTH_LONG).show();
				// The object id is cleared in memory only. The adapter keeps its stored value.
				mCurrentBoard.objectId = "";
				break;
			default:
				Toast.makeText(this, R.string.board_sync_error,
						Toast.LENGTH_LONG).show();
				break;
		}
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
		}
		if (back)
		{
			finish();
		}
	}

	private void showSyncUrl()
	{
		final String objectId = mCurrentBoard.objectId;
		if (objectId != null && !objectId.isEmpty())
		{
			/**
			 * Show alert with the sync URL. Allow to share or copy the URL.
			 */
			final String url = getString(R.string.board_url).concat(objectId);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(url);
			builder.setPositiveButton("Share", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					shareUrl();
				}
			});
			builder.setNegativeButton("Copy to clipboard", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					ClipboardManager clipboard = (ClipboardManager)
				            getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("QuikTactics Board", url);
				    clipboard.setPrimaryClip(clip);
				    Toast.makeText(BoardActivity.this, "Board URL has been copied to your clipboard.",
				    		Toast.LENGTH_LONG).show();
				}
			});
			builder.create().show();
		}
		else
		{
			/**
			 * There is a problem with getting the URL.
			 */
			Toast.makeText(this, R.string.error_share_save, Toast.LENGTH_LONG).show();
		}
	}
	
	private void shareUrl()
	{
		final String objectId = mCurrentBoard.objectId;
		if (objectId != null && !objectId.isEmpty())
		{
			/**
			 * Share the URL as text.
			 */
			final String url = getString(R.string.board_url).concat(objectId);
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			emailIntent.putExtra(Intent.EXTRA_TEXT, url);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.board_share_title));
			
			emailIntent.setType("text/plain");
			startActivity(Intent.createChooser(emailIntent, getContext().getResources().getString(R.string.sharetitle_board)));
		}
		else
		{
			/**
			 * There is a problem with getting the URL.
			 */
			Toast.makeText(this, R.string.error_share_save, Toast.LENGTH_LONG).show();
		}
	}
}
