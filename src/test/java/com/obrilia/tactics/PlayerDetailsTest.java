/*
 * Tests the player details pane opened by long-pressing a player marker. A stub contacts provider
 * supplies one display name, so the name field's suggestions can be checked. The test covers Done
 * writing the name and shirt image back to the marker, tapping the shaded lightbox closing the
 * pane without saving, and the pane reopening with the marker's current values.
 */
package com.obrilia.tactics;

import static com.obrilia.tactics.Screens.idle;
import static com.obrilia.tactics.Screens.idleFor;
import static com.obrilia.tactics.Screens.openBoard;
import static com.obrilia.tactics.Screens.paint;
import static com.obrilia.tactics.Screens.tap;
import static com.obrilia.tactics.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

import com.obrilia.tactics.activities.BoardActivity;
import com.obrilia.tactics.models.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The player details pane over the board. */
@RunWith(EditionTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class PlayerDetailsTest {

	/** The device's contacts. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query gets the same one-row cursor, whatever the URI, projection or selection,
			// so any contacts lookup sees a single name.
			MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.Contacts.DISPLAY_NAME });
			cursor.addRow(new Object[] { "Alice Keeper" });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports that the provider loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Only query supplies data; the other operations return null or 0 and change nothing.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void longPress(BoardActivity a, float x, float y) {
		touch(paint(a), MotionEvent.ACTION_DOWN, x, y);
		// Holding for a second of looper time, longer than the platform long-press timeout, makes
		// the press count as a long press before the lift.
		idleFor(1000);
		touch(paint(a), MotionEvent.ACTION_UP, x, y);
		idle();
	}

	@Test
	public void doneWritesNamesAndShirtsAndTheShadeClosesWithoutChanges() {
		// Registers the stub under the contacts authority before the board opens, so name
		// suggestions come from it.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		BoardActivity a = openBoard();
		MarkersTest.drag(a, R.id.button_board_item_player, 300, 200);
		Marker player = a.getMarkers().get(0);

		longPress(a, 300, 200);
		// A long press on the marker shows the details fragment.
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.board_marker_details).isVisible());
		AutoCompleteTextView name = (AutoCompleteTextView) a.findViewById(R.id.marker_details_name);
		assertEquals("Alice Keeper", name.getAdapter().getItem(0));
		name.setText("Alice");
		tap(a, R.id.marker_details_image_container); // shirt 1 -> 2
		tap(a, R.id.marker_details_button_done);
		assertEquals("Alice", player.name);
		assertEquals(R.drawable.marker_player2, player.image);
		// Done copies the edited name and the next shirt image into the marker and hides the pane.
		assertFalse(a.getSupportFragmentManager().findFragmentById(R.id.board_marker_details).isVisible());

		longPress(a, 300, 200);
		((AutoCompleteTextView) a.findViewById(R.id.marker_details_name)).setText("Bob");
		// Tapping the lightbox closes the pane and discards the typed name.
		tap(a, R.id.marker_details_lightbox);
		assertEquals("Alice", player.name);
		assertFalse(a.getSupportFragmentManager().findFragmentById(R.id.board_marker_details).isVisible());

		// the next open shows the marker as it is, and Done takes the new name
		longPress(a, 300, 200);
		name = (AutoCompleteTextView) a.findViewById(R.id.marker_details_name);
		// The reopened pane shows the saved name, not the discarded one.
		assertEquals("Alice", name.getText().toString());
		name.setText("Carol");
		tap(a, R.id.marker_details_button_done);
		assertEquals("Carol", player.name);
	}
}
