/*
 * Exercises the board's paint view under native graphics at 800×480 landscape. It feeds strokes
 * and button taps, then checks the board model's draw steps, its undo/redo position, button alpha
 * and rendered pixels. The tests cover undo, redo and clear, and how tool, end, style, colour and
 * size land in a step. They also check that replayed arrows keep their recorded colour, how the
 * rubber removes nearby strokes, exact JSON round-tripping of stroke width, and bitmap creation on
 * layout.
 */
package com.obrilia.tactics;

import static com.obrilia.tactics.Screens.board;
import static com.obrilia.tactics.Screens.openBoard;
import static com.obrilia.tactics.Screens.paint;
import static com.obrilia.tactics.Screens.stroke;
import static com.obrilia.tactics.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.obrilia.tactics.activities.BoardActivity;
import com.obrilia.tactics.models.Board;
import com.obrilia.tactics.models.BoardDrawStep;
import com.obrilia.tactics.paint.BasePaintView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Drawing on the board. */
@RunWith(EditionTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {

	@Test
	public void penStrokesUndoRedoAndClear() throws Exception {
		BoardActivity a = openBoard();
		Board board = board(a);
		View undo = a.findViewById(R.id.button_board_undo), redo = a.findViewById(R.id.button_board_redo);

		// The coordinates come as x, y pairs, so this is a three-point pen stroke and the next is
		// a two-point one.
		stroke(paint(a), 100, 200, 150, 220, 200, 240);
		stroke(paint(a), 100, 300, 200, 300);
		assertEquals(2, board.drawSteps.size());
		// Redo is dimmed to half alpha while there is nothing to redo.
		assertEquals(0.5f, redo.getAlpha(), 0);

		tap(a, R.id.button_board_undo);
		tap(a, R.id.button_board_undo);
		// Two undos bring the applied-step position to 0, while both steps stay in the list for
		// redo.
		assertEquals(0, board.drawStep);
		assertEquals(0.5f, undo.getAlpha(), 0);
		assertEquals(1f, redo.getAlpha(), 0);

		tap(a, R.id.button_board_redo);
		assertEquals(1, board.drawStep);
		assertEquals(1f, undo.getAlpha(), 0);

		// drawing after an undo drops the undone step
		stroke(paint(a), 300, 100, 400, 100);
		// Redo left one step applied, so the new stroke replaces the undone second step: 1 kept
		// plus 1 new makes 2.
		assertEquals(2, board.drawSteps.size());

		tap(a, R.id.button_board_clear);
		assertEquals(0, board.drawSteps.size());
	}

	@Test
	public void toolsStylesColoursAndSizesGoIntoTheStep() throws Exception {
		BoardActivity a = openBoard();
		// Each tap moves one setting on from its default; the expected values below follow from
		// the one or two taps made here.
		tap(a, R.id.button_board_tool); // line
		tap(a, R.id.button_board_toolend); // arrow end
		tap(a, R.id.button_board_toolend); // circle end
		tap(a, R.id.button_board_strokestyle); // dashed
		tap(a, R.id.button_board_color);
		tap(a, R.id.button_board_size);
		stroke(paint(a), 100, 100, 180, 150, 300, 200);

		BoardDrawStep step = board(a).drawSteps.get(0);
		assertEquals(2, step.path.getJson().length()); // a line: its two ends
		// End type 2 matches the two end taps. endX is the stroke's last x, 300, not an
		// intermediate point.
		assertEquals(2, step.endType);
		assertEquals(300, step.endX, 0);
		// One colour tap moves to index 1, and the step's paint uses PAINT_COLORS[1].
		assertEquals(1, step.endColour);
		assertEquals(BasePaintView.PAINT_COLORS[1], step.paint.getColor());
		// After one size tap, both the stroke and the end size are 3.
		assertEquals(3, step.stroke);
		assertEquals(3, step.endSize);
		assertEquals(1, step.strokeStyle);

		// the rubber has no style, end, colour or size
		tap(a, R.id.button_board_tool);
		// Switching on to the rubber disables the colour button and dims the size button to half
		// alpha.
		assertFalse(a.findViewById(R.id.button_board_color).isEnabled());
		assertEquals(0.5f, a.findViewById(R.id.button_board_size).getAlpha(), 0);
	}

	@Test
	public void replayedArrowKeepsItsOwnColour() throws Exception {
		BoardActivity a = openBoard();
		tap(a, R.id.button_board_tool); // line
		tap(a, R.id.button_board_toolend); // arrow end
		stroke(paint(a), 200, 300, 400, 300);
		int red = BasePaintView.PAINT_COLORS[0];
		// (395, 292) lies just above the y=300 line near its right end, so it samples the arrow
		// end and not the stroke body.
		assertEquals(red, paint(a).getBitmap().getPixel(395, 292));

		tap(a, R.id.button_board_color); // green from now on
		// Undo then redo redraws the step. The pixel stays red, so the replay uses the step's
		// stored end colour and not the green now selected.
		tap(a, R.id.button_board_undo);
		tap(a, R.id.button_board_redo);
		assertEquals(red, paint(a).getBitmap().getPixel(395, 292));
	}

	@Test
	public void rubberRemovesStrokesItCrossesOrComesNear() throws Exception {
		BoardActivity a = openBoard();
		tap(a, R.id.button_board_tool); // line
		stroke(paint(a), 100, 100, 300, 100); // crossed
		stroke(paint(a), 100, 300, 300, 300); // its end comes within 15 px
		stroke(paint(a), 100, 400, 300, 400); // far from the rubber
		stroke(paint(a), 340, 150, 340, 300); // 40 px beside the rubber
		tap(a, R.id.button_board_tool); // rubber
		// The first rubber stroke crosses the y=100 line; the second runs at x=315, just past the
		// end of the y=300 line.
		stroke(paint(a), 200, 50, 200, 150);
		stroke(paint(a), 315, 300, 315, 330);

		Board board = board(a);
		// Only the y=400 and x=340 lines remain, still in their drawing order.
		assertEquals(2, board.drawSteps.size());
		assertEquals(400, board.drawSteps.get(0).path.getJson().getJSONObject(0).getInt("y"));
		assertEquals(340, board.drawSteps.get(1).path.getJson().getJSONObject(0).getInt("x"));
	}

	@Test
	public void rubberAlongAStrokeRemovesItButNotTheOneBesideIt() throws Exception {
		BoardActivity a = openBoard();
		stroke(paint(a), 100, 100, 150, 100, 200, 100, 250, 100, 300, 100); // pen, many points
		tap(a, R.id.button_board_tool); // line
		stroke(paint(a), 100, 130, 300, 130);
		tap(a, R.id.button_board_tool); // rubber
		// Several rubber points touch the same pen stroke, yet it is removed once, leaving exactly
		// one step.
		stroke(paint(a), 150, 100, 200, 100, 250, 100); // on the first at several points

		Board board = board(a);
		assertEquals(1, board.drawSteps.size());
		// The applied-step position follows the shrunken list and equals its new size.
		assertEquals(1, board.drawStep);
		assertEquals(130, board.drawSteps.get(0).path.getJson().getJSONObject(0).getInt("y"));

		// the stroke left survives a following stroke, an undo and a redo
		tap(a, R.id.button_board_tool); // pen
		stroke(paint(a), 100, 300, 300, 300);
		// Undo and redo after the erase must neither bring back the erased stroke nor lose the one
		// that survived.
		tap(a, R.id.button_board_undo);
		tap(a, R.id.button_board_redo);
		assertEquals(2, board.drawSteps.size());
		assertEquals(130, board.drawSteps.get(0).path.getJson().getJSONObject(0).getInt("y"));
	}

	@Test
	public void aFractionalStrokeWidthIsReloadedAsSaved() throws Exception {
		BoardActivity a = openBoard();
		stroke(paint(a), 100, 200, 300, 200);
		Board board = board(a);
		board.drawSteps.get(0).paint.setStrokeWidth(6.5f);
		// Round-trips the board through its JSON into a new Board; a width of 6.5 must come back
		// exactly, not rounded.
		assertEquals(6.5f, new Board(board.getJson()).drawSteps.get(0).paint.getStrokeWidth(), 0);
	}

	@Test
	public void aPaintViewLaidOutBeforeItHasABitmapGetsOne() {
		BasePaintView view = new BasePaintView(openBoard());
		// Laying out a view that has no bitmap yet must create one at the laid-out size, here 120
		// px wide.
		view.layout(0, 0, 120, 80);
		assertEquals(120, view.getBitmap().getWidth());
	}
}
