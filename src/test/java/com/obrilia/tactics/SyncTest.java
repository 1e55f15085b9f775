package com.obrilia.tactics;

import static com.obrilia.tactics.SavedBoardsTest.openSaved;
import static com.obrilia.tactics.SavedBoardsTest.save;
import static com.obrilia.tactics.SavedBoardsTest.stored;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.obrilia.tactics.activities.BoardActivity;
import com.obrilia.tactics.db.adapters.BoardsAdapter;
import com.obrilia.tactics.models.Board;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Boards and their sync URL, synced to the Parse server that server/run.sh starts. */
@RunWith(EditionTestRunner.class)
@EditionTestRunner.Edition("pro")
@Config(qualifiers = "w800dp-h480dp-land")
public class SyncTest {

	/** Runs the main looper until the condition holds, as the server's answer arrives on it. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 1000 rounds of 20 ms, about 20 seconds; each round idles so posted callbacks run,
		// and the final assert fails the test on timeout.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private static JSONObject onServer(String objectId) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse/classes/Board/" + objectId)
				.openConnection();
		http.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID");
		http.setRequestProperty("X-Parse-Client-Key", "YOUR_PARSE_CLIENT_KEY");
		// The \A delimiter matches only at the start of input, so next() returns the whole body; a
		// 4xx or 5xx answer makes getInputStream throw instead.
		try (InputStream in = http.getInputStream(); Scanner body = new Scanner(in).useDelimiter("\\A")) {
			return new JSONObject(body.next());
		}
	}

	/**
	 * Inserts a synced board directly, with no screen involved; an empty objectId means no server
	 * object yet. Returns the new row id for openSaved.
	 */
	private static long insertSynced(String objectId) {
		Board board = new Board();
		board.name = "Synced";
		board.sync = true;
		board.objectId = objectId;
		BoardsAdapter adapter = new BoardsAdapter(RuntimeEnvironment.getApplication());
		adapter.open();
		long id = adapter.insert(board);
		adapter.close();
		return id;
	}

	@Test
	public void savedBoardIsStoredOnTheServerAndKeepsItsObject() throws Exception {
		BoardActivity a = open(BoardActivity.class, null).get();
		stroke(paint(a), 100, 200, 300, 200);
		save(a, "Synced", true);
		Board board = board(a);
		// Polls the same Board instance read from the activity, whose objectId stays empty until
		// the server answers.
		waitFor(() -> !board.objectId.isEmpty());
		String objectId = board.objectId;
		assertEquals(objectId, stored(board.id).objectId);
		assertEquals("Synced", onServer(objectId).getString("name"));
		// getJSONObject throws if "*" is absent, so the object must have a public entry, and that
		// entry must lack write.
		assertFalse(onServer(objectId).getJSONObject("ACL").getJSONObject("*").has("write"));

		stroke(paint(a), 100, 300, 300, 300);
		menu(a, R.id.menu_item_save);
		// The progress dialog shown by this save; once it hides, the update is done.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		assertEquals(objectId, board.objectId);
		// Same objectId and two steps on the server: the second save updated the object rather
		// than creating another.
		assertEquals(2, onServer(objectId).getJSONObject("json").getJSONArray("drawSteps").length());
	}

	@Test
	public void boardDeletedOnTheServerLosesItsObject() throws Exception {
		// This objectId is expected not to exist on the server, so the save fails, the board
		// clears its objectId and the sync error toast shows.
		BoardActivity a = openSaved(insertSynced("deleted0001"));
		Board board = board(a);
		stroke(paint(a), 100, 200, 300, 200);
		menu(a, R.id.menu_item_save);
		waitFor(() -> board.objectId.isEmpty());
		assertEquals(a.getString(R.string.board_sync_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineSaveSaysSoAndLeavesWithAToast() throws Exception {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection, so saving opens the No Connection
		// dialog.
		shadowOf(network).setActiveNetworkInfo(null);
		BoardActivity a = openSaved(insertSynced(""));
		stroke(paint(a), 100, 200, 300, 200);
		menu(a, R.id.menu_item_save);
		assertEquals("No Connection", shadowOf(dialog()).getTitle().toString());

		// A further change and a back press still finish the activity, only with a toast instead
		// of syncing.
		stroke(paint(a), 100, 300, 300, 300);
		a.onBackPressed();
		assertTrue(a.isFinishing());
		assertEquals("You must be connected to the internet to sync your board.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void syncUrlIsShownSharedAndCopied() {
		BoardActivity a = openSaved(insertSynced("abc123"));
		// The sync URL is the board_url string followed by the objectId; nothing here contacts the
		// server.
		String url = a.getString(R.string.board_url) + "abc123";
		// Opens the menu without picking, only to read the sync item's title.
		tap(a, R.id.button_board_menu);
		assertEquals("Show sync URL",
				ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menu_item_sync).getTitle().toString());

		menu(a, R.id.menu_item_sync);
		assertEquals(url, shadowOf(dialog()).getMessage().toString());
		// The positive button starts a chooser whose wrapped intent carries the URL as EXTRA_TEXT.
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		menu(a, R.id.menu_item_sync);
		// The negative button copies the URL to the clipboard instead.
		answer(DialogInterface.BUTTON_NEGATIVE);
		ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		menu(a, R.id.menu_item_share);
		// The share menu's list dialog: item 1 shares the sync URL too.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void syncUrlWithoutAnObjectIsAnError() {
		BoardActivity a = openSaved(insertSynced(""));
		menu(a, R.id.menu_item_sync);
		assertEquals(a.getString(R.string.error_share_save), ShadowToast.getTextOfLatestToast());
		// No AlertDialog at all may have been shown in this test.
		assertNull(ShadowAlertDialog.getLatestDialog());
	}
}
