/*
 * Checks placing markers by dragging them from the item buttons, and moving them by strokes on the
 * paint view. It also covers removing a marker by dropping it in the bottom-right corner, emptying
 * all markers through the bin, and the cap on marker count. drag() is reused by the player-details
 * and saved-board tests.
 */
package com.obrilia.tactics;

import static com.obrilia.tactics.Screens.answer;
import static com.obrilia.tactics.Screens.idle;
import static com.obrilia.tactics.Screens.openBoard;
import static com.obrilia.tactics.Screens.paint;
import static com.obrilia.tactics.Screens.stroke;
import static com.obrilia.tactics.Screens.tap;
import static com.obrilia.tactics.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.view.MotionEvent;

import com.obrilia.tactics.activities.BoardActivity;
import com.obrilia.tactics.models.Marker;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Markers dragged from the item buttons onto the board. */
@RunWith(EditionTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MarkersTest {

	/** Drags a marker from an item button at the bottom of the screen to (x, y). */
	static void drag(BoardActivity a, int button, float x, float y) {
		// Every drag starts at (20, 460), near the bottom of the screen, then moves and lifts at
		// the target, so the marker lands there.
		touch(a.findViewById(button), MotionEvent.ACTION_DOWN, 20, 460);
		touch(a.findViewById(button), MotionEvent.ACTION_MOVE, x, y);
		touch(a.findViewById(button), MotionEvent.ACTION_UP, x, y);
		idle();
	}

	@Test
	public void dragMoveAndRemoveMarkers() {
		BoardActivity a = openBoard();
		List<Marker> markers = a.getMarkers();
		// The tap before the drag advances the ball's image, so the dropped ball uses
		// marker_ball2.
		tap(a, R.id.button_board_item_ball); // a tap steps the image
		drag(a, R.id.button_board_item_ball, 300, 200);
		drag(a, R.id.button_board_item_player, 400, 200);
		assertEquals(2, markers.size());
		assertEquals(R.drawable.marker_ball2, markers.get(0).image);
		assertEquals(3, markers.get(1).type);
		// A newly dropped marker is not left selected.
		assertFalse(markers.get(0).selected);

		stroke(paint(a), 300, 200, 500, 300);
		// A stroke that starts on the marker drags it, so its position follows to the stroke's
		// end.
		assertEquals(500, markers.get(0).x, 0);
		assertEquals(300, markers.get(0).y, 0);

		// dropped in the bottom-right corner
		stroke(paint(a), 500, 300, 790, 470);
		// Ending in the bottom-right corner removes the marker instead of moving it.
		assertEquals(1, markers.size());

		tap(a, R.id.marker_bin);
		// The bin asks for confirmation; the positive button clears every marker.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, markers.size());
	}

	@Test
	public void theThirtySixthMarkerIsRefused() {
		BoardActivity a = openBoard();
		for (int i = 0; i < 36; i++) {
			drag(a, R.id.button_board_item_marker, 100 + i * 10, 200);
		}
		// 36 drags leave 35 markers and a limit toast, so 35 is the most allowed.
		assertEquals(35, a.getMarkers().size());
		assertEquals(a.getString(R.string.error_max_markers), ShadowToast.getTextOfLatestToast());
	}
}
