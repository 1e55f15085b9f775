/*
 * Drives the app's activities in Robolectric tests the way a user would, so that tests read as
 * screen actions. Each helper that starts work on the main thread (open, stroke, tap, menu,
 * answer) ends by idling the main looper, so callers see the settled result of the action. menu
 * depends on tap showing a PopupMenu that ShadowPopupMenu records as its latest. dialog and answer
 * always act on the most recently shown AlertDialog, so a test must open the dialog it means to
 * answer just before.
 */
package com.obrilia.tactics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.obrilia.tactics.activities.BoardActivity;
import com.obrilia.tactics.models.Board;
import com.obrilia.tactics.paint.BoardPaintFragment;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** What the tests do on the app's screens as a user would: open, touch, tap, pick from menus. */
public final class Screens {

	private Screens() {
	}

	public static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
		// setup() runs the create, start and resume callbacks, and visible() then shows the window
		// so views can take clicks and touches.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup().visible();
		idle();
		return controller;
	}

	public static BoardActivity openBoard() {
		return open(BoardActivity.class, null).get();
	}

	public static void idle() {
		// Runs every task already due on the paused main looper without moving the clock; idleFor
		// instead moves the clock, so delayed posts falling within the span also run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	public static BoardPaintFragment paint(Activity board) {
		// Takes the second child of the board container to be the paint view; reordering that
		// layout breaks this with a ClassCastException or a null.
		return (BoardPaintFragment) ((ViewGroup) board.findViewById(R.id.board_container)).getChildAt(1);
	}

	/** The board that the screen shows. */
	public static Board board(BoardActivity activity) throws Exception {
		// Reads the activity's private field by name, so renaming that field fails here with
		// NoSuchFieldException.
		Field field = BoardActivity.class.getDeclaredField("mCurrentBoard");
		field.setAccessible(true);
		return (Board) field.get(activity);
	}

	public static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		event.setLocation(x, y);
		view.dispatchTouchEvent(event);
		// The event goes back to the pool and must not be used afterwards.
		event.recycle();
	}

	/** A touch from the first point through the others, lifted at the last. */
	public static void stroke(View view, float... xy) {
		// xy holds x,y pairs and needs at least one. stroke(v, 100, 200, 300, 200) sends DOWN at
		// (100,200), MOVE at (300,200) and UP at (300,200); a single pair gives DOWN and UP with
		// no MOVE, and an odd count overruns the array.
		touch(view, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2) {
			touch(view, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
		}
		touch(view, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
		idle();
	}

	public static void tap(Activity activity, int id) {
		// performClick calls the click listener directly, with no touch events; an id missing from
		// the layout throws NullPointerException.
		activity.findViewById(id).performClick();
		idle();
	}

	/** Opens the board's menu and picks an item. */
	public static void menu(Activity board, int item) {
		tap(board, R.id.button_board_menu);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Calls the menu's listener directly rather than clicking; an item absent from the menu
		// reaches it as null.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
		idle();
	}

	public static AlertDialog dialog() {
		// Null when no AlertDialog has been shown in the current test.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	public static void answer(int button) {
		dialog().getButton(button).performClick();
		idle();
	}
}
