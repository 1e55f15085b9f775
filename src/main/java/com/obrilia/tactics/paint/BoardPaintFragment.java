/*
 * A tactics board view where touches either drag markers from a list held by a BoardInterface or
 * draw pen strokes, straight lines and rubber strokes into an offscreen bitmap through mCanvas.
 * The step methods cycle the tool, tool end, colour, stroke width, stroke style and marker image
 * selections; each returns the drawable id for the matching button, and the paint-related ones
 * also update mPaint at once. Finished strokes and end points are drawn into the bitmap and
 * reported through saveDraw and saveDrawEndpoint, while drawPath, drawEndArrow and drawEndCircle
 * redraw stored ones. setBoardInterface must be called before the first draw or touch, since
 * onDraw and touch handling read markers from it.
 */
package com.obrilia.tactics.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.obrilia.tactics.R;
import com.obrilia.tactics.models.Marker;
import com.obrilia.tactics.serializable.Paint;
import com.obrilia.tactics.serializable.Path;

import java.util.ArrayList;

public class BoardPaintFragment extends BasePaintView implements GestureDetector.OnGestureListener {
	
	/**
	 * Index into TOOLS and BUTTONICONS_TOOLS, not a TOOL_ constant, so 0 selects the pen.
	 */
	private int mCurrentTool = 0;
	/**
	 * Index into BUTTONICONS_TOOLENDS; drawEndPoint draws an arrow for 1, a circle for 2 and
	 * nothing for 0.
	 */
	private int mCurrentToolEnd = 0;
	/**
	 * Index into the array from getStrokeStyles; stepStrokeStyle keeps it at 0 or 1.
	 */
	private int mCurrentStrokeStyle = 0;
	/**
	 * The four marker indices are chosen by the stepMarker methods and copied into new markers by
	 * onMarkerStartDrag.
	 */
	private int mCurrentMarkerBall = 0;
	private int mCurrentMarkerMark = 0;
	private int mCurrentMarkerPlayer = 0;
	private int mCurrentMarkerPerson = 0;

	// Tools variables
	public static final int TOOL_PEN = 1;
	public static final int TOOL_LINE = 2;
	public static final int TOOL_RUBBER = 3;
	public static final int TOOLEND_NORMAL = 1;
	public static final int TOOLEND_ARROW = 2;
	/**
	 * TOOLS and BUTTONICONS_TOOLS are read with the same index, so their orders must match.
	 */
	public static final int[] TOOLS = {TOOL_PEN, TOOL_LINE, TOOL_RUBBER};
	public static final int[] BUTTONICONS_TOOLS = {R.drawable.button_tool1, R.drawable.button_tool2, R.drawable.button_rubbber};
	public static final int[] BUTTONICONS_TOOLENDS = {R.drawable.button_tool_end1, R.drawable.button_tool_end2, R.drawable.button_tool_end3};
	public static final int[] BUTTONICONS_STROKESTYLES = {R.drawable.button_strokestyle1, R.drawable.button_strokestyle2};
	public static final int[] MARKER_BALLS = {R.drawable.marker_ball1, R.drawable.marker_ball2, R.drawable.marker_ball3, R.drawable.marker_ball4, R.drawable.marker_ball5, R.drawable.marker_ball6, R.drawable.marker_ball7};
	public static final int[] MARKER_MARKS = {R.drawable.marker_mark1, R.drawable.marker_mark2};
	public static final int[] MARKER_PLAYERFONTCOLORS = {Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.BLACK, Color.BLACK};
	public static final int[] MARKER_PLAYERS = {R.drawable.marker_player1, R.drawable.marker_player2, R.drawable.marker_player3, R.drawable.marker_player4, R.drawable.marker_player5, R.drawable.marker_player6};
	public static final int[] MARKER_PERSONS = {R.drawable.marker_person1, R.drawable.marker_person2};
	/**
	 * Limits stepStrokeStyle to the corner and dash entries of getStrokeStyles; the arrow-stamp
	 * entry is reached only when drawPath is given index 2.
	 */
	private static final int STROKE_STYLES = 2;
	
	// Marker types
	public static final int MARKERTYPE_BALL = 1;
	public static final int MARKERTYPE_MARK = 2;
	public static final int MARKERTYPE_PLAYER = 3;
	public static final int MARKERTYPE_PERSON = 4;
	
	// Builtin stroke styles
	private static final int[] DASH_STYLE_SPACES =		{ 10,  12,  16,  18,  24,  26 };
	private static final int[] DASH_STYLE_LENGTHS =		{ 20,  22,  26,  28,  24,  26 };
	private static final int[] ARROW_STYLE_ADVANCE = 	{ 15,  20,  35,  40,  45,  50 };
	private static final int[] ENDPOINT_SIZE_CIRLE =	{ 14,  16,  20,  22,  26,  28 };
	private static final int[] ENDPOINT_SIZE_ARROW =	{ 14,  16,  20,  22,  26,  28 };

	/**
	 * Zero means no external marker drag is in progress; otherwise it holds the drag's starting y.
	 */
	private float mDragStartY = 0;
	/**
	 * Only the last two slots are written, holding the previous and latest pen points, which
	 * drawEndPoint uses to aim the arrow.
	 */
	private float[] mLastX = new float[10];
	private float[] mLastY = new float[10];
	private Paint mPaintRubber;
	private Paint mPaintMarkerBack;
	private Paint mPaintMarkerSelected;
	private Paint mPaintMarkerText;
	private static final int MARKER_BACKGROUND = 0xB3000000;
	private static final int MARKER_BACKGROUND_SELECTED = Color.BLACK;
	/**
	 * Copy of the committed bitmap; the line tool redraws it on every move so only the newest
	 * preview line is visible.
	 */
	private Bitmap mBitmapHistory;
	private BoardInterface mBoardInterface;

	/**
	 * Serves as the clamping margin for dragged markers and, doubled, as the side of the
	 * bottom-right delete square.
	 */
	private int mButtonsHeight;
	/**
	 * Divisor for marker bitmap sizes; 0 leaves them at their decoded size.
	 */
	private float mMarkerDimensionDivid;
	/**
	 * Marker grabbed by the last ACTION_DOWN; while non-null, move and up events drag it instead
	 * of drawing.
	 */
	private Marker mSelectedMarker;


	
	public BoardPaintFragment(Context context) {
		super(context);
		
		// Initialize pen paint
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(PAINT_COLORS[getCurrentColor()]);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.SQUARE);
		mPaint.setStrokeWidth(PAINT_STROKEWIDTHS[getCurrentStroke()]);
		
		// Initialize rubber paint
		mPaintRubber = new Paint();
		mPaintRubber.setAntiAlias(true);
		mPaintRubber.setDither(true);
		mPaintRubber.setColor(0xB3FFFFFF);
		mPaintRubber.setStyle(Paint.Style.STROKE);
		mPaintRubber.setStrokeJoin(Paint.Join.ROUND);
		mPaintRubber.setStrokeCap(Paint.Cap.SQUARE);
		mPaintRubber.setStrokeWidth(30);
		
		// The effect depends on the stroke index because dash lengths and arrow spacing grow with
		// width.
		mPaint.setPathEffect(getStrokeStyles(getCurrentStroke())[mCurrentStrokeStyle]);
		
		// Initialize marker paint
		mPaintMarkerBack = new Paint();
		mPaintMarkerBack.setAntiAlias(true);
		mPaintMarkerBack.setStyle(Paint.Style.FILL);
		
		// Initialize marker selected paint
		mPaintMarkerSelected = new Paint();
		mPaintMarkerSelected.setAntiAlias(true);
		mPaintMarkerSelected.setDither(true);
		mPaintMarkerSelected.setColor(Color.WHITE);
		mPaintMarkerSelected.setStyle(Paint.Style.STROKE);
		mPaintMarkerSelected.setStrokeWidth(2);

		// Initialize marker text paint
		mPaintMarkerText = new Paint();
		mPaintMarkerText.setTextSize(getResources().getInteger(R.integer.marker_text_size));
		mPaintMarkerText.setAntiAlias(true);
		mPaintMarkerText.setDither(true);
		mPaintMarkerText.setColor(Color.WHITE);
		mPaintMarkerText.setTextAlign(Paint.Align.CENTER);
		mPaintMarkerText.setStyle(Paint.Style.FILL);
		mPaintMarkerText.setStrokeWidth(2);

		// Set bitmap
		Bitmap canvasBitmap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, Bitmap.Config.ARGB_8888);
		setBitmap(canvasBitmap, false);
		
		// Create canvas and other paint objects
		mCanvas = new Canvas(getBitmap());
		mPath = new Path();
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		
		mButtonsHeight = getResources().getDimensionPixelSize(R.dimen.buttons_height);
		// The divisor is stored as a string resource and parsed; a non-numeric value throws
		// NumberFormatException.
		mMarkerDimensionDivid = Float.valueOf(getResources().getString(R.string.marker_divid));
		
		// Gesture detector
		mDetector = new GestureDetectorCompat(context,this);
	}

	
	
	
	
	/**
	 * The argument is a stroke index. It builds three new effects: 0 rounds corners, 1 dashes, 2
	 * stamps arrows. DashPathEffect reads the first interval as drawn and the second as gap, so
	 * index 2 gives dashes 16 long with gaps of 26, phase 1.
	 */
	private PathEffect[] getStrokeStyles(int strokeWidth) {
		PathEffect[] strokestyles = new PathEffect[3];
		strokestyles[0] = new CornerPathEffect(10);
		// The stamp shape comes from makeArrowPath, which follows getCurrentStroke(), while the
		// advance follows the argument.
		strokestyles[2] = new PathDashPathEffect(makeArrowPath(), ARROW_STYLE_ADVANCE[strokeWidth], 1, PathDashPathEffect.Style.ROTATE);
		
		int spaces = DASH_STYLE_SPACES[strokeWidth];
		int lengths = DASH_STYLE_LENGTHS[strokeWidth];
		strokestyles[1] = new DashPathEffect(new float[] { spaces, lengths }, 1);
		
		return strokestyles;
	}

	
	
	
	/**
	 * Builds a chevron pointing along +x for the current stroke index; for index 0 its tip is at x
	 * 14 and its half height 6, growing with each case. Any other index gives an empty path.
	 */
	private Path makeArrowPath() {
		Path path = new Path();
		switch (getCurrentStroke()) {
		case 0:
			path.moveTo(8, 0);
			path.lineTo(0, -6);
			path.lineTo(6, -6);
			path.lineTo(8 + 6, 0);
			path.lineTo(6, 6);
			path.lineTo(0, 6);
			break;
		case 1:
			path.moveTo(8, 0);
			path.lineTo(0, -7);
			path.lineTo(8, -7);
			path.lineTo(8 + 8, 0);
			path.lineTo(8, 7);
			path.lineTo(0, 7);
			break;
		case 2:
			path.moveTo(8, 0);
			path.lineTo(0, -8);
			path.lineTo(10, -8);
			path.lineTo(8 + 10, 0);
			path.lineTo(10, 8);
			path.lineTo(0, 8);
			break;
		case 3:
			path.moveTo(8, 0);
			path.lineTo(0, -10);
			path.lineTo(12, -10);
			path.lineTo(8 + 12, 0);
			path.lineTo(12, 10);
			path.lineTo(0, 10);
			break;
		case 4:
			path.moveTo(8, 0);
			path.lineTo(0, -12);
			path.lineTo(14, -12);
			path.lineTo(8 + 14, 0);
			path.lineTo(14, 12);
			path.lineTo(0, 12);
			break;
		case 5:
			path.moveTo(8, 0);
			path.lineTo(0, -14);
			path.lineTo(16, -14);
			path.lineTo(8 + 16, 0);
			path.lineTo(16, 14);
			path.lineTo(0, 14);
			break;
		}
		return path;
	}
	
	
	
	
	
	
	
	/**
	 * Each stepMarker method advances its index, wraps to 0 past the end and returns the new
	 * drawable; for balls, index 6 steps back to 0.
	 */
	public int stepMarkerBall() {
		mCurrentMarkerBall++;
		if (mCurrentMarkerBall > MARKER_BALLS.length - 1) mCurrentMarkerBall = 0;
		return MARKER_BALLS[mCurrentMarkerBall];
	}
	
	
	
	
	
	
	
	public int stepMarkerMark() {
		mCurrentMarkerMark++;
		if (mCurrentMarkerMark > MARKER_MARKS.length - 1) mCurrentMarkerMark = 0;
		return MARKER_MARKS[mCurrentMarkerMark];
	}
	
	
	
	
	
	
	
	
	public int stepMarkerPlayer() {
		mCurrentMarkerPlayer++;
		if (mCurrentMarkerPlayer > MARKER_PLAYERS.length - 1) mCurrentMarkerPlayer = 0;
		return MARKER_PLAYERS[mCurrentMarkerPlayer];
	}
	
	
	
	
	
	
	
	
	public int stepMarkerPerson() {
		mCurrentMarkerPerson++;
		if (mCurrentMarkerPerson > MARKER_PERSONS.length - 1) mCurrentMarkerPerson = 0;
		return MARKER_PERSONS[mCurrentMarkerPerson];
	}
	
	
	
	
	
	

	/**
	 * Returns the icon for the new tool, not a TOOL_ constant.
	 */
	public int stepTool() {
		mCurrentTool++;
		if (mCurrentTool > TOOLS.length - 1) mCurrentTool = 0;
		return BUTTONICONS_TOOLS[mCurrentTool];
	}
	
	
	/**
	 * Cycles 0, 1, 2 over the three icons; drawEndPoint reads the same index.
	 */
	public int stepToolEnd() {
		mCurrentToolEnd++;
		if (mCurrentToolEnd > BUTTONICONS_TOOLENDS.length - 1) mCurrentToolEnd = 0;
		return BUTTONICONS_TOOLENDS[mCurrentToolEnd];
	}

	
	/**
	 * The colour index lives in the base class; mPaint is updated here so the next stroke uses it,
	 * and BUTTONICONS_COLORS is read with the same index.
	 */
	public int stepColor() {
		setCurrentColor(getCurrentColor()+1);
		if (getCurrentColor() > PAINT_COLORS.length - 1) setCurrentColor(0);
		mPaint.setColor(PAINT_COLORS[getCurrentColor()]);
		return BUTTONICONS_COLORS[getCurrentColor()];
	}

	
	/**
	 * The path effect is rebuilt because dash and arrow sizes depend on the stroke index.
	 */
	public int stepStroke() {
		setCurrentStroke(getCurrentStroke()+1);
		if (getCurrentStroke() > PAINT_STROKEWIDTHS.length - 1) setCurrentStroke(0);
		mPaint.setStrokeWidth(PAINT_STROKEWIDTHS[getCurrentStroke()]);
		mPaint.setPathEffect(getStrokeStyles(getCurrentStroke())[mCurrentStrokeStyle]);
		return BUTTONICONS_STROKES[getCurrentStroke()];
	}

	
	public int stepStrokeStyle() {
		mCurrentStrokeStyle++;
		if (mCurrentStrokeStyle > STROKE_STYLES - 1) mCurrentStrokeStyle = 0;
		mPaint.setPathEffect(getStrokeStyles(getCurrentStroke())[mCurrentStrokeStyle]);
		return BUTTONICONS_STROKESTYLES[mCurrentStrokeStyle];
	}



	
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// Layer order: a tint, then the committed bitmap, then the stroke in progress, then
		// markers on top.
		canvas.drawColor(0x06AAAAAA);
		
		canvas.drawBitmap(getBitmap(), 0, 0, mBitmapPaint);
		
		// The rubber path is only previewed here; it never enters the bitmap, and touchUp passes
		// it to removeIntersectingPath.
		if (TOOLS[mCurrentTool] == TOOL_RUBBER) canvas.drawPath(mPath, mPaintRubber);
		else canvas.drawPath(mPath, mPaint);
		
		drawMarkers(canvas);
	}




	/**
	 * Decodes each marker image on every draw. The background circle's radius is the full bitmap
	 * width, so it reaches past the image, which is centred on the marker.
	 */
	private void drawMarkers(Canvas canvas) {
		
		ArrayList<Marker> markers = mBoardInterface.getMarkers();
		if (markers.size() > 0) {
			for (Marker marker : markers) {
				
				// Load marker image drawable
				Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), marker.image);
				
				// Modify original bitmap size
				if (mMarkerDimensionDivid != 0) bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth()/mMarkerDimensionDivid), (int)(bitmap.getHeight()/mMarkerDimensionDivid), false);
				
				// Set background color
				if (marker.selected) mPaintMarkerBack.setColor(MARKER_BACKGROUND_SELECTED); 
				else mPaintMarkerBack.setColor(MARKER_BACKGROUND);
				
				// Draw marker background
				canvas.drawCircle(marker.x, marker.y, bitmap.getWidth(), mPaintMarkerBack);
				
				// Name pill example: text 60 wide and 20 high gives padding 20 by 10 and a 100 by
				// 40 pill, centred on marker.x, with its top at marker.y plus the bitmap width;
				// the baseline sits at top plus 20 plus about 6.7.
				if (marker.name != null && !marker.name.isEmpty()) {
					// Draw name
					float textHeight = measureTextHeight(mPaintMarkerText, marker.name);
					float textWidth = measureTextWidth(mPaintMarkerText, marker.name);
					float pillPaddingX = textHeight;
					float pillPaddingY = textHeight/2;
					
					float pillWidth = textWidth + pillPaddingX*2;
					float pillHeight = textHeight + pillPaddingY*2;
					
					float textPillOffsetX = pillWidth/2;
					float textPillOffsetY = pillHeight/2;
					
					float rectX1 = marker.x - textPillOffsetX;
					float rectY1 = marker.y + bitmap.getWidth();
					float rectX2 = marker.x + pillWidth - textPillOffsetX;
					float rectY2 = rectY1 + pillHeight;
					
					canvas.drawRect(rectX1, rectY1, rectX2, rectY2, mPaintMarkerBack);
					canvas.drawText(marker.name, marker.x, rectY1 + textPillOffsetY + textPillOffsetY/3, mPaintMarkerText);
					
					if (marker.selected) {
						canvas.drawRect(rectX1, rectY1, rectX2, rectY2, mPaintMarkerSelected);
					}
				}
				
				// Draw selection circle
				if (marker.selected) canvas.drawCircle(marker.x, marker.y, bitmap.getWidth(), mPaintMarkerSelected);

				// Draw marker
				canvas.drawBitmap(bitmap, marker.x - bitmap.getWidth()/2, marker.y - bitmap.getHeight()/2, null);
				
				// The radius is set from the first draw only; intersects uses it, so a marker with
				// radius 0 is hit only at its exact centre.
				if (marker.radius == 0) marker.radius = bitmap.getWidth();
			}
		}
	}
	
	
	
	/**
	 * Uses the tight glyph bounds of this text, not the font's line height.
	 */
	public static int measureTextHeight(Paint brush, String text){
	    Rect result = new Rect();
	    brush.getTextBounds(text, 0, text.length(), result);
	    return result.height();
	}
	
	public static int measureTextWidth(Paint brush, String text){
	    Rect result = new Rect();
	    brush.getTextBounds(text, 0, text.length(), result);
	    return result.width();
	}
	
	
	
	
	
	
	
	/**
	 * The new marker is selected and appended last, and the drag methods always act on the last
	 * marker, so nothing else should be appended during a drag. A type other than the four
	 * constants leaves the image unset.
	 */
	public void onMarkerStartDrag(int type, float startY) {
		ArrayList<Marker> markers = mBoardInterface.getMarkers();
		Marker marker = new Marker();
		marker.type = type;
		marker.selected = true;
		mDragStartY  = startY;
		
		switch (type) {
		case MARKERTYPE_BALL:
			marker.imageIndex = mCurrentMarkerBall;
			marker.image = MARKER_BALLS[mCurrentMarkerBall];
			break;
		case MARKERTYPE_MARK:
			marker.imageIndex = mCurrentMarkerMark;
			marker.image = MARKER_MARKS[mCurrentMarkerMark];
			break;
		case MARKERTYPE_PLAYER:
			marker.imageIndex = mCurrentMarkerPlayer;
			marker.image = MARKER_PLAYERS[mCurrentMarkerPlayer];
			break;
		case MARKERTYPE_PERSON:
			marker.imageIndex = mCurrentMarkerPerson;
			marker.image = MARKER_PERSONS[mCurrentMarkerPerson];
			break;
		}

		mBitmapHistory = Bitmap.createBitmap(getBitmap());

		markers.add(marker);
	}





	public void onMarkerDragMove(float x, float y) {
		// Moves are ignored until the finger is over 50 above the start; with start 800, y 760 is
		// ignored and y 749 moves the marker. A start of 0 skips this check.
		if (mDragStartY == 0 || y < mDragStartY - 50) {
			// Inside the delete square no clamping happens; elsewhere the point is clamped into a
			// margin of mButtonsHeight. With height 1000 and margin 60, y 980 becomes 940.
			if (y >= getHeight() - mButtonsHeight*2 && x >= getWidth() - mButtonsHeight*2) {
				// Ignore				
			} else {
				if (y >= getHeight() - mButtonsHeight) {
					y = getHeight() - mButtonsHeight;
				} else if (y <= mButtonsHeight) {
					y = mButtonsHeight;
				}
				if (x >= getWidth() - mButtonsHeight) {
					x = getWidth() - mButtonsHeight;
				} else if (x <= mButtonsHeight) {
					x = mButtonsHeight;
				}
			}
			
			ArrayList<Marker> markers = mBoardInterface.getMarkers();
			Marker marker = markers.get(markers.size() - 1);
			marker.x = x;
			marker.y = y;
			invalidate();
		}
	}




	/**
	 * Removes the last marker when dropped in the delete square, or, for a drag with a recorded
	 * start, anywhere in the bottom band; otherwise it is deselected. mDragStartY is then cleared
	 * for the next drag.
	 */
	public void onMarkerDragEnd(float x, float y) {
		ArrayList<Marker> markers = mBoardInterface.getMarkers();
		Marker marker = markers.get(markers.size() - 1);
		

		
		if (y >= getHeight() - mButtonsHeight*2 && x >= getWidth() - mButtonsHeight*2) {
			// Remove marker
			markers.remove(marker);
		} else if (mDragStartY != 0 && y >= getHeight() - mButtonsHeight) {
			// Remove marker
			markers.remove(marker);
		} else {
			// Deselect marker
			marker.selected = false;
		}
		
		
		mDragStartY = 0;
		
		
		invalidate();
	}
	
	
	
	
	

	
	private GestureDetectorCompat mDetector; 
	
	
	// Touch events for markers and drawing
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On down, markers are hit-tested in list order and the first hit is grabbed; only a miss
		// begins drawing with the current tool.
		float x = event.getX();
		float y = event.getY();
		
		// Actions other than down, move, up and cancel match no case. Every event is still consumed.
		switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	    	// Markers
	    	for (Marker marker : mBoardInterface.getMarkers()) {
	    		if (intersects(x, y, marker.x, marker.y, marker.radius)) {
	    			marker.selected = true;
	    			invalidate();
	    			mSelectedMarker = marker;
	    			
	    			// Detect gestures for press
	    	        mDetector.onTouchEvent(event);
    	        	
	    			// Returning here skips touchStart, so no stroke begins; the detector was fed
	    			// the down so it can fire onLongPress.
	    			return true;
	    		}
	    	}
	    	
	    	// Touch events for drawing
	    	touchStart(x, y);
	    	invalidate();
	        break;
	    case MotionEvent.ACTION_MOVE:
	    	// Clamping matches onMarkerDragMove; the detector sees only moves outside the delete
	    	// square.
	    	if (mSelectedMarker != null) {
	    		// Touch events for markers
	    		if (y >= getHeight() - mButtonsHeight*2 && x >= getWidth() - mButtonsHeight*2) {
	    			// Ignore "delete" zone
	    		} else {
	    			if (y >= getHeight() - mButtonsHeight) {
	    				y = getHeight() - mButtonsHeight;
	    			} else if (y <= mButtonsHeight) {
	    				y = mButtonsHeight;
	    			}
	    			if (x >= getWidth() - mButtonsHeight) {
	    				x = getWidth() - mButtonsHeight;
	    			} else if (x <= mButtonsHeight) {
	    				x = mButtonsHeight;
	    			}

	    			// Detect gestures for press
	    	        mDetector.onTouchEvent(event);
	    		}

	    		mSelectedMarker.x = x;
	    		mSelectedMarker.y = y;
	    		
	    		invalidate();
	    	} else {
	    		// Touch events for drawing
	    		touchMove(x, y, event.getPressure());
	    		invalidate();
	    	}
	        break;
	    case MotionEvent.ACTION_UP:
	    	// Only the delete square removes here; unlike onMarkerDragEnd there is no bottom-band
	    	// rule.
	    	if (mSelectedMarker != null) {
	    		// Touch events for markers
	    		if (y >= getHeight() - mButtonsHeight*2 && x >= getWidth() - mButtonsHeight*2) {
	    			// Remove marker
	    			mBoardInterface.getMarkers().remove(mSelectedMarker);
	    		} else {
	    			// Deselect marker
	    			mSelectedMarker.selected = false;
	    		}
	    		
		    	// Cleared before the detector gets the up event.
		    	mSelectedMarker = null;
	    		
	    		invalidate();
	    		
	    		// Detect gestures for press
	    	    mDetector.onTouchEvent(event);
	    	} else {
	    		// Touch events for drawing
	    		touchUp(x, y);
	    		invalidate();
	    	}
	        break;
	    // While drawing, cancel is ignored, so the stroke in progress stays until the next
	    // touchStart resets mPath.
	    case MotionEvent.ACTION_CANCEL:
	    	if (mSelectedMarker != null) {
	    		// The drag ends where it is, with no delete.
	    		mSelectedMarker.selected = false;
	    		mSelectedMarker = null;
	    		invalidate();
	    		mDetector.onTouchEvent(event);
	    	}
	        break;
		}
		return true;
	}


	
	
	private boolean intersects(float x, float y, float cx, float cy, int r){
	    // Compares squared distance with r squared, avoiding a square root.
	    return (x-cx)*(x-cx) + (y-cy)*(y-cy) <= r*r;
	}

	
	
	

	
	public void setBoardInterface(BoardInterface listener) {
		mBoardInterface = listener;
	}
	
	
	
	

	/**
	 * Every tool resets mPath and records the start in mX and mY; the line tool also snapshots the
	 * bitmap for touchMove to restore.
	 */
	private void touchStart(float x, float y) {
		if (TOOLS[mCurrentTool] == TOOL_PEN) {
			mPath.reset();
			mPath.moveTo(x, y);
			mX = x;
			mY = y;
		} else if (TOOLS[mCurrentTool] == TOOL_LINE) {
			// Initialize history and copy current bitmap
			mBitmapHistory = Bitmap.createBitmap(getBitmap());
			mPath.reset();
			mPath.moveTo(x, y);
			mX = x;
			mY = y;
		} else if (TOOLS[mCurrentTool] == TOOL_RUBBER) {
			mPath.reset();
			mPath.moveTo(x, y);
			mX = x;
			mY = y;
		}
	}
	

	
	
	
	public void touchMove(float x, float y, float pressure) {
		// Pen and rubber add a quadratic curve to the midpoint, using the last accepted point as
		// control, which smooths the stroke. Moves under TOUCH_TOLERANCE on both axes add nothing
		// but still update the pen's last-point history.
		if (TOOLS[mCurrentTool] == TOOL_PEN) {
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
				mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
				mX = x;
				mY = y;
			}

			mLastX[mLastX.length-2] = mLastX[mLastX.length-1];
			mLastY[mLastY.length-2] = mLastY[mLastY.length-1];
			mLastX[mLastX.length-1] = x;
			mLastY[mLastY.length-1] = y;
		} else if (TOOLS[mCurrentTool] == TOOL_LINE) {
			// The line preview wipes the bitmap, restores the snapshot, draws start-to-finger,
			// then rewinds mPath to the start so only one segment ever exists.
			getBitmap().eraseColor(Color.TRANSPARENT);
			if (mBitmapHistory != null) mCanvas.drawBitmap(mBitmapHistory, 0, 0, null);
			mPath.lineTo(x, y);
			mCanvas.drawPath(mPath, mPaint);
			mPath.reset();
			mPath.moveTo(mX, mY);
		} else if (TOOLS[mCurrentTool] == TOOL_RUBBER) {
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
				mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
				mX = x;
				mY = y;
			}
		}
	}

	
	
	
	
	/**
	 * Each pen and line stroke is drawn into the bitmap, sent to saveDraw with its stroke and
	 * style indices, given its end point, and mPath is reset.
	 */
	private void touchUp(float x, float y) {
		if (TOOLS[mCurrentTool] == TOOL_PEN) {
			// Ends at the last accepted point, not the up position.
			mPath.lineTo(mX, mY);
			mCanvas.drawPath(mPath, mPaint);
			
			// Send draw to interface
			mBoardInterface.saveDraw(new Path(mPath), new Paint(mPaint), getCurrentStroke(), mCurrentStrokeStyle);
			
			drawEndPoint(x, y);
			mPath.reset();
		} else if (TOOLS[mCurrentTool] == TOOL_LINE) {
			mPath.reset();
			mPath.moveTo(mX, mY);
			mPath.lineTo(x, y);
			mCanvas.drawPath(mPath, mPaint);
			
			// Send draw to interface
			mBoardInterface.saveDraw(new Path(mPath), new Paint(mPaint), getCurrentStroke(), mCurrentStrokeStyle);
			
			drawEndPoint(x, y);
			mPath.reset();
		} else if (TOOLS[mCurrentTool] == TOOL_RUBBER) {
			// The rubber path is never drawn; the interface decides what to erase, given the
			// canvas size.
			mPath.lineTo(mX, mY);
			
			// Erase intersecting draws
			mBoardInterface.removeIntersectingPath(mPath, mCanvas.getWidth(), mCanvas.getHeight());
			
			mPath.reset();
		}
	}
	
	
	
	
	

	/**
	 * Only pen and line strokes reach this, since touchUp does not call it for the rubber.
	 */
	private void drawEndPoint(float x, float y) {
		switch (mCurrentToolEnd) {
		case 1:
			// Arrow end
			int rotation = 0;
			
			if (TOOLS[mCurrentTool] == TOOL_PEN) {
				// The pen aims from the previously recorded move point to the up point; the line
				// aims from its start point.
				rotation = (int) getAngleOfLineBetweenTwoPoints(mLastX[mLastX.length-2], mLastY[mLastY.length-2], x, y);
			} else if (TOOLS[mCurrentTool] == TOOL_LINE) {
				rotation = (int) getAngleOfLineBetweenTwoPoints(mX, mY, x, y);
			}
			drawEndArrow(x, y, getCurrentStroke(), getCurrentColor(), rotation);
			
			// Send draw to interface
			mBoardInterface.saveDrawEndpoint(1, x, y, getCurrentStroke(), getCurrentColor(), rotation);
			
			break;
	
		case 2:
			// Circle end
			drawEndCircle(x, y, getCurrentStroke(), getCurrentColor());
			
			// Send draw to interface
			mBoardInterface.saveDrawEndpoint(2, x, y, getCurrentStroke(), getCurrentColor(), 0);

			break;
		}
	}
	
	
	




	/**
	 * Draws a triangle pointing +x in a square three sizes wide, rotates it about the centre and
	 * blits it centred on (x, y). For stroke index 2, size 20 gives a 60 by 60 bitmap, triangle
	 * (20,10), (20,50), (40,30), centre (30,30).
	 */
	public void drawEndArrow(float x, float y, int size, int colour, int rotation) {
		Paint endPaint = new Paint();
		endPaint.setAntiAlias(true);
		endPaint.setDither(true);
		endPaint.setColor(PAINT_COLORS[colour]);
		endPaint.setStyle(Paint.Style.FILL);
		int sizeArrow = ENDPOINT_SIZE_ARROW[size];

		int width = sizeArrow * 3;
		int height = sizeArrow * 3;
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); // this creates a MUTABLE bitmap
		Canvas canvas = new Canvas(bmp);
		
		int startX = sizeArrow;
		int startY = sizeArrow/2;
		Path path = new Path();
		path.moveTo(startX, startY);
		path.lineTo(startX, startY + sizeArrow*2);
		path.lineTo(startX + sizeArrow, startY + sizeArrow);
		path.lineTo(startX, startY);
		path.close();
		
		// The centre is half of three sizes, so rotation keeps the triangle inside the bitmap.
		int centreX = (int) (sizeArrow * 1.5);
		int centreY = (int) (sizeArrow * 1.5);
		
		canvas.save();
		canvas.rotate(rotation, centreX, centreY);
		canvas.drawPath(path, endPaint);
		canvas.restore();
		
		mCanvas.drawBitmap(bmp, x - centreX, y - centreY, null);
	}
	
	
	
	

	public void drawEndCircle(float x, float y, int size, int colour) {
		Paint endPaint = new Paint();
		endPaint.setAntiAlias(true);
		endPaint.setDither(true);
		endPaint.setColor(PAINT_COLORS[colour]);
		endPaint.setStyle(Paint.Style.FILL);
		// Draws into the committed bitmap, so the circle persists like the strokes.
		mCanvas.drawCircle(x, y, ENDPOINT_SIZE_CIRLE[size], endPaint);
		invalidate();
	}

	
	
	
	/**
	 * Returns degrees from -180 to 180; with y growing downward, (0,0) to (0,10) gives 90,
	 * pointing down the screen.
	 */
	public static double getAngleOfLineBetweenTwoPoints(float x1, float y1, float x2, float y2) {
	    float xDiff = x2 - x1;
	    float yDiff = y2 - y1;
	    return Math.atan2(yDiff, xDiff) * 180.0 / Math.PI;
	}
	
	
	
	
	// Draw paths on the canvas
	public void drawPath(Path path, Paint paint, int strokeIndex, int strokeStyleIndex) {
		
		// Sets the effect on the given paint object itself before drawing.
		paint.setPathEffect(getStrokeStyles(strokeIndex)[strokeStyleIndex]);
		mCanvas.drawPath(path, paint);
		invalidate();
	}





	// Gesture listener methods
	@Override
	public boolean onDown(MotionEvent e) {
		// Only onLongPress acts; the other gesture callbacks do nothing and return false.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// Only player markers are reported on long press.
		if (mSelectedMarker.type == MARKERTYPE_PLAYER) mBoardInterface.onMarkerLongPress(mSelectedMarker);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	
	
	
	

	
	
	
	/**
	 * Returns the index into TOOLS, not a TOOL_ constant.
	 */
	public int getCurrentTool() {
		return mCurrentTool;
	}






	/*
	 * Custom Listeners
	 */
	public interface BoardInterface {
		public void removeIntersectingPath(Path path, int maxWidth, int maxHeight);
		public void saveDraw(Path path, Paint paint, int stroke, int strokeStyle);
		public void saveDrawEndpoint(int toolend, float x, float y, int stroke, int colour, int rotation);
		/**
		 * This view reads and changes the returned list in place, adding, removing and moving
		 * markers, so it must not be null.
		 */
		public ArrayList<Marker> getMarkers();
		public void onMarkerLongPress(Marker marker);
	}
	
}
