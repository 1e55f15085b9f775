package com.obrilia.tactics.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.obrilia.tactics.R;
import com.obrilia.tactics.serializable.Paint;
import com.obrilia.tactics.serializable.Path;

public class BasePaintView extends View {
	// ********************** Class constants **********************
	protected static final float TOUCH_TOLERANCE = 4;
	/**
	 * All four arrays hold six entries, so an index from 0 to 5 is valid in each of them.
	 */
	public static final int[] PAINT_COLORS = { 0xFF990000, 0xFF009900,
			0xFF0066CC, 0xFFFFCC00, 0xFFFFFFFF, 0xFF000000 };
	public static final int[] PAINT_STROKEWIDTHS = { 6, 8, 12, 14, 18, 20 };
	public static final int[] BUTTONICONS_STROKES = { R.drawable.button_pensize1, R.drawable.button_pensize2,
		R.drawable.button_pensize3, R.drawable.button_pensize4, R.drawable.button_pensize5, R.drawable.button_pensize6 };
	public static final int[] BUTTONICONS_COLORS = { R.drawable.button_color1,
		R.drawable.button_color2, R.drawable.button_color3, R.drawable.button_color4,
		R.drawable.button_color5, R.drawable.button_color6 };

	// ********************** Class attributes **********************

	protected Context mContext;
	protected int mBitmapHeight = 360;
	protected int mBitmapWidth = 700;
	protected Paint mPaint;//current paint properties
	protected Paint mBitmapPaint;//bitmap paint properties
	protected Canvas mCanvas;
	protected Path mPath;
	private Bitmap mBitmap;
	protected float mX, mY;
	private int mCurrentColor;
	private int mCurrentStroke;
	private boolean mSaved;

	// ********************** Constructors **********************

	public BasePaintView(Context c) {
		super(c);
		mSaved = false;
		mCurrentColor = 0;
		mCurrentStroke = 2;
		mContext = c;
	}

	// ********************** Public Methods **********************

	public void clearCanvas() {//clear bitmap and canvas
		// Erases the pixels to transparent and empties the path, including its recorded segments.
		getBitmap().eraseColor(Color.TRANSPARENT);
		invalidate();
		mPath.reset();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mBitmapWidth = w;
		mBitmapHeight = h;
		// A bitmap passed to setBitmap with isSaved true is kept with its drawing, even if its
		// size differs from w by h. Otherwise any old bitmap is recycled and replaced by an empty
		// one at the new view size.
		if (!mSaved) {//create a new bitmap if not saved previously
			if (mBitmap != null)
				mBitmap.recycle();
			mBitmap = null;
			mBitmap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, Bitmap.Config.ARGB_8888);
		}
		// Rebuilt every time so that mCanvas always draws into whichever bitmap is current.
		mCanvas = new Canvas(mBitmap);
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * The canvas is not rebuilt here. It only targets the new bitmap after the next onSizeChanged.
	 */
	public void setBitmap(Bitmap mBitmap, boolean isSaved) {
		this.mBitmap = mBitmap;
		mSaved = isSaved;
	}

	public int getCurrentColor() {
		return mCurrentColor;
	}

	public void setCurrentColor(int currentColor) {
		this.mCurrentColor = currentColor;
	}

	public int getCurrentStroke() {
		return mCurrentStroke;
	}

	public void setCurrentStroke(int currentStroke) {
		this.mCurrentStroke = currentStroke;
	}
}
