/*
 * Checks, in the lite edition at an 800x480 landscape size, that the splash screen forwards to the
 * board and that the board survives a restart. The save test draws, places and renames a marker,
 * undoes one stroke, leaves, then opens a fresh BoardActivity and inspects the board it loaded.
 * The last test writes unparseable text into the saved-board preference and expects an empty board
 * with the first board color.
 */
package com.obrilia.tactics;

import static com.obrilia.tactics.Screens.board;
import static com.obrilia.tactics.Screens.openBoard;
import static com.obrilia.tactics.Screens.paint;
import static com.obrilia.tactics.Screens.stroke;
import static com.obrilia.tactics.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.obrilia.library.SharedPreferencesUtil;
import com.obrilia.tactics.activities.BoardActivity;
import com.obrilia.tactics.activities.BoardSelectActivity;
import com.obrilia.tactics.activities.SplashActivity;
import com.obrilia.tactics.models.Board;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The start and saving in the lite edition: the start opens the board, which keeps one saved board. */
@RunWith(EditionTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartTest {

	@Test
	public void startAndATouchOnTheSplashOpenTheBoard() {
		// With no touch at all, the splash has already started BoardActivity and is finishing.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(BoardActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// getNextStartedActivity removes what it returns, so this second assertion sees a fresh
		// start caused by the touch.
		long now = SystemClock.uptimeMillis();
		splash.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(BoardActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void savedBoardComesBackOnTheNextStart() throws Exception {
		BoardActivity first = openBoard();
		// Three points then two: the undo below removes the second stroke and keeps the first.
		stroke(paint(first), 100, 200, 200, 250, 300, 200);
		stroke(paint(first), 100, 400, 300, 400);
		MarkersTest.drag(first, R.id.button_board_item_person, 400, 300);
		first.getMarkers().get(0).name = "Coach";
		tap(first, R.id.button_board_undo); // the undone stroke is not kept
		first.onBackPressed(); // a change is saved on the way out
		// The first press saves; only this second one finishes the activity.
		first.onBackPressed();
		assertTrue(first.isFinishing());

		// A new BoardActivity loads the saved board on its own.
		Board board = board(openBoard());
		assertEquals(1, board.drawSteps.size());
		assertEquals(1, board.drawStep);
		assertEquals(4, board.drawSteps.get(0).path.getJson().length()); // move, two curves, line
		// Delta 0 for the float x; 400 is the x the marker was dragged to.
		assertEquals(400, board.markers.get(0).x, 0);
		assertEquals("Coach", board.markers.get(0).name);
		assertEquals(R.drawable.marker_person1, board.markers.get(0).image);
	}

	@Test
	public void unreadableSavedBoardStartsAnEmptyBoard() throws Exception {
		// Text that is not JSON under the key the board loads from.
		SharedPreferencesUtil.savePreferences(RuntimeEnvironment.getApplication(), "PrefSavedBoardJson", "{board");
		BoardActivity a = openBoard();
		assertEquals(0, board(a).drawSteps.size());
		// Assumes the container background is a plain ColorDrawable.
		assertEquals(BoardSelectActivity.BOARD_COLORS[0],
				((ColorDrawable) a.findViewById(R.id.board_container).getBackground()).getColor());
	}
}
