/*
 * Covers the pro edition's stored boards end to end: the board list, the save screen, reopening
 * saved boards, and upgrading an older database. Helpers save a board through the save screen and
 * hand its result back, open a board by id, and open the list. Others read a board straight from
 * the database, or insert rows with a chosen date, favourite flag and sync flag. The database
 * helpers each open their own adapter and close it afterwards, so tests can mix screen actions
 * with direct database checks.
 */
package com.obrilia.tactics;

import static com.obrilia.tactics.Screens.answer;
import static com.obrilia.tactics.Screens.board;
import static com.obrilia.tactics.Screens.dialog;
import static com.obrilia.tactics.Screens.idle;
import static com.obrilia.tactics.Screens.menu;
import static com.obrilia.tactics.Screens.open;
import static com.obrilia.tactics.Screens.paint;
import static com.obrilia.tactics.Screens.stroke;
import static com.obrilia.tactics.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obrilia.tactics.activities.BoardActivity;
import com.obrilia.tactics.activities.BoardListActivity;
import com.obrilia.tactics.activities.BoardSaveActivity;
import com.obrilia.tactics.activities.BoardSelectActivity;
import com.obrilia.tactics.application.CoachConfiguration;
import com.obrilia.tactics.db.adapters.BoardsAdapter;
import com.obrilia.tactics.models.Board;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The pro edition's saved boards: list, save, open and database upgrade. */
@RunWith(EditionTestRunner.class)
@EditionTestRunner.Edition("pro")
@Config(qualifiers = "w800dp-h480dp-land")
public class SavedBoardsTest {

	/** Saves the board as a new one named name through the save screen, as the user does. */
	static BoardSaveActivity save(BoardActivity board, String name, boolean sync) {
		// The save menu item only records an intent. It is launched by hand as the save screen, so
		// the same request can be matched with its result later.
		menu(board, R.id.menu_item_save);
		Intent request = shadowOf(board).getNextStartedActivity();
		BoardSaveActivity save = open(BoardSaveActivity.class, request).get();
		((EditText) save.findViewById(R.id.board_save_name)).setText(name);
		((CheckBox) save.findViewById(R.id.board_save_sync)).setChecked(sync);
		// The tick button saves; with an empty name, the screen finishes with RESULT_CANCELED
		// instead.
		save.getActionBarFragment().getButtonTick().performClick();
		idle();
		// Passing the original request back lets the board apply the save result, such as its new
		// id.
		shadowOf(board).receiveResult(request, shadowOf(save).getResultCode(), shadowOf(save).getResultIntent());
		idle();
		return save;
	}

	static BoardActivity openSaved(long id) {
		// A board opened with EXTRA_ID loads that stored board; an unknown id gives an error toast
		// and an empty board.
		return open(BoardActivity.class, new Intent(RuntimeEnvironment.getApplication(), BoardActivity.class)
				.putExtra(BoardActivity.EXTRA_ID, id)).get();
	}

	static BoardListActivity list() {
		return open(BoardListActivity.class, null).get();
	}

	private static GridView grid(Activity list) {
		return (GridView) list.findViewById(R.id.board_list_grid);
	}

	/** The board as the database holds it. */
	static Board stored(long id) {
		// Opens a separate adapter and closes it before returning, so the caller gets the board as
		// read from the table.
		BoardsAdapter adapter = new BoardsAdapter(RuntimeEnvironment.getApplication());
		adapter.open();
		Board board = adapter.getById(id);
		adapter.close();
		return board;
	}

	private static long insert(String name, long date, int favourite, int sync) {
		Board board = new Board();
		board.name = name;
		board.date = date;
		// Only 1 counts as synced; any other value stores the board unsynced.
		board.sync = sync == 1;
		BoardsAdapter adapter = new BoardsAdapter(RuntimeEnvironment.getApplication());
		adapter.open();
		// The favourite column is set afterwards by a separate update on the row id that insert()
		// returned.
		long id = adapter.insert(board);
		ContentValues favourites = new ContentValues();
		favourites.put(BoardsAdapter.COL_FAVOURITE, favourite);
		adapter.getDatabase().update(BoardsAdapter.TABLE, favourites, "_id = ?", new String[] { "" + id });
		adapter.close();
		return id;
	}

	@Test
	public void newBoardIsSavedWithItsThumbnailAndListed() throws Exception {
		BoardListActivity list = list();
		// With no boards, the list shows its error container and hides the list-view toggle.
		assertEquals(View.VISIBLE, list.findViewById(R.id.board_list_error_container).getVisibility());
		assertEquals(View.GONE, list.getActionBarFragment().getButtonList().getVisibility());

		list.getActionBarFragment().getButtonAdd().performClick();
		Intent add = shadowOf(list).getNextStartedActivity();
		BoardActivity board = open(BoardActivity.class, add).get();
		stroke(paint(board), 100, 200, 300, 200);

		// an empty name saves nothing
		assertEquals(Activity.RESULT_CANCELED, shadowOf(save(board, "", false)).getResultCode());
		assertEquals(0, board(board).id);

		save(board, "Corner kick", false);
		long id = board(board).id;
		assertTrue(id > 0);
		// Saving also writes a non-empty PNG thumbnail, named after the new id, in the thumbnails
		// directory.
		assertTrue(new File(CoachConfiguration.getInstance().getThumbsDir(), id + ".png").length() > 0);

		// Returning RESULT_OK to the list makes it show the new board in its grid.
		shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
		idle();
		assertEquals(View.VISIBLE, grid(list).getVisibility());
		assertEquals("Corner kick", ((TextView) grid(list).getChildAt(0).findViewById(R.id.board_grid_name))
				.getText().toString());

		// the list button comes with the first board and switches to details
		assertEquals(View.VISIBLE, list.getActionBarFragment().getButtonList().getVisibility());
		list.getActionBarFragment().getButtonList().performClick();
		idle();
		// Details mode is a single column.
		assertEquals(1, grid(list).getNumColumns());
	}

	@Test
	public void cancelSavesNothingAndBackAsksToSaveAChangedNewBoard() throws Exception {
		BoardActivity board = open(BoardActivity.class, null).get();
		stroke(paint(board), 100, 200, 300, 200);
		menu(board, R.id.menu_item_save);
		BoardSaveActivity save = open(BoardSaveActivity.class, shadowOf(board).getNextStartedActivity()).get();
		save.getActionBarFragment().getButtonCancel().performClick();
		// Cancel finishes the save screen with RESULT_CANCELED and stores nothing.
		assertTrue(save.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(save).getResultCode());

		stroke(paint(board), 100, 300, 300, 300);
		// A new board changed after the cancelled save asks to be saved on back; answering yes
		// opens the save screen again.
		board.onBackPressed();
		assertEquals("Would you like to save your board?", shadowOf(dialog()).getMessage().toString());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(BoardSaveActivity.class.getName(),
				shadowOf(board).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void savedBoardOpensAsSavedAndIsUpdated() throws Exception {
		BoardActivity board = open(BoardActivity.class, null).get();
		stroke(paint(board), 100, 200, 300, 200);
		MarkersTest.drag(board, R.id.button_board_item_ball, 400, 300);
		menu(board, R.id.menu_item_change_field);
		// Fakes the chooser's answer by returning field index 2 directly in EXTRA_INDEX.
		shadowOf(board).receiveResult(shadowOf(board).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra(BoardActivity.EXTRA_INDEX, 2));
		save(board, "Press", false);
		long id = board(board).id;

		BoardActivity opened = openSaved(id);
		Board saved = board(opened);
		// The reopened board carries the stroke, the marker and field 2, and paints that field's
		// colour.
		assertEquals(1, saved.drawSteps.size());
		assertEquals(1, saved.markers.size());
		assertEquals(2, saved.board);
		assertEquals(BoardSelectActivity.BOARD_COLORS[2],
				((ColorDrawable) opened.findViewById(R.id.board_container).getBackground()).getColor());
		assertNull(ShadowAlertDialog.getLatestDialog()); // new boards were asked about sync

		stroke(paint(opened), 100, 300, 300, 300);
		opened.onBackPressed(); // a changed saved board is updated on the way out
		assertTrue(opened.isFinishing());
		// Reopening shows two strokes, so the back press saved the change under the same id.
		assertEquals(2, board(openSaved(id)).drawSteps.size());
	}

	@Test
	public void aMissingBoardSaysSoAndLeavesAnEmptyBoardToUse() throws Exception {
		// No board has id 12345. The board opens empty after an error toast and still records
		// strokes.
		BoardActivity opened = openSaved(12345);
		assertEquals("Sorry, there was an error loading your board", ShadowToast.getTextOfLatestToast());
		stroke(paint(opened), 100, 300, 300, 300);
		assertEquals(1, board(opened).drawSteps.size());
		opened.onBackPressed(); // asks to save it as a new board
		assertEquals("Would you like to save your board?", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void listShowsNewestFirstWithTagsTogglesAndDeletes() throws Exception {
		// 5 × 86400000 ms puts Old five days back. Old is a favourite and unsynced; Recent is the
		// reverse.
		long old = insert("Old", System.currentTimeMillis() - 5 * 86400000L, 1, 0);
		insert("Recent", System.currentTimeMillis(), 0, 1);
		BoardListActivity list = list();
		View first = grid(list).getChildAt(0), second = grid(list).getChildAt(1);
		// The list is newest first: Recent heads the grid with the new and synced tags and no
		// star, while Old shows the star but no new tag.
		assertEquals("Recent", ((TextView) first.findViewById(R.id.board_grid_name)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.board_grid_new).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.board_grid_synced).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.board_grid_star).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.board_grid_new).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.board_grid_star).getVisibility());

		list.getActionBarFragment().getButtonList().performClick();
		idle();
		assertEquals(1, grid(list).getNumColumns());
		assertTrue(((TextView) grid(list).getChildAt(0).findViewById(R.id.board_grid_date)).length() > 0);
		// A freshly opened list is still single-column, so the choice is stored.
		assertEquals(1, grid(list()).getNumColumns()); // remembered

		// Tapping the second item passes its row id as EXTRA_ID to the board it starts.
		grid(list).performItemClick(second, 1, old);
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(old, opened.getLongExtra(BoardActivity.EXTRA_ID, 0));

		// A long press opens an options dialog. Item 0 asks for delete confirmation, and yes
		// leaves one board.
		grid(list).getOnItemLongClickListener().onItemLongClick(grid(list), second, 1, old);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("Delete board?", shadowOf(dialog()).getMessage().toString());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, grid(list).getAdapter().getCount());
	}

	@Test
	public void missingBoardIsReported() {
		// An id that was never inserted gives the loading-error toast.
		openSaved(99);
		assertEquals("Sorry, there was an error loading your board", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void olderDatabaseIsUpgradedAndItsBoardsOpen() throws Exception {
		// Builds a version-5 database file with the older boards layout by hand before the app
		// opens it, so the app's helper has to upgrade it.
		File file = RuntimeEnvironment.getApplication().getDatabasePath("ObriLiaTacticsDatabase");
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("CREATE TABLE boards (_id integer primary key autoincrement, name text, description text,"
				+ " json text, date integer, favourite integer, color integer)");
		// The row's json holds field 1, no draw steps and no markers.
		db.execSQL("INSERT INTO boards (name, description, json, date, favourite, color) VALUES ('Kept', '',"
				+ " '{\"board\":1,\"drawSteps\":[],\"drawStep\":0,\"markers\":[]}', 1, 0, 0)");
		db.setVersion(5);
		db.close();

		BoardListActivity list = list();
		assertEquals("Kept", ((TextView) grid(list).getChildAt(0).findViewById(R.id.board_grid_name)).getText()
				.toString());

		BoardActivity board = openSaved(1);
		assertEquals(1, board(board).board);
		// Opening a board from the upgraded table asks about online sync; answering yes stores
		// both sync and syncChecked as true.
		assertEquals("Sync Board Online?", shadowOf(dialog()).getTitle().toString());
		answer(DialogInterface.BUTTON_POSITIVE);
		Board stored = stored(1);
		assertTrue(stored.sync && stored.syncChecked);
	}
}
