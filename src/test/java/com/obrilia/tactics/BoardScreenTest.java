/*
 * Drives the board screen under Robolectric with native graphics in an 800×480 landscape
 * configuration. Helpers open the field chooser from the board, switch its pager pages and feed
 * the chooser's finishing result back into the board. This lets each test round-trip a choice and
 * then inspect the board's model and background. The tests cover built-in fields, gallery and
 * camera images, greyscale remembered across launches, sharing a PNG, hiding the controls, and
 * printing through a shadowed print manager.
 */
package com.obrilia.tactics;

import static com.obrilia.tactics.Screens.board;
import static com.obrilia.tactics.Screens.idle;
import static com.obrilia.tactics.Screens.menu;
import static com.obrilia.tactics.Screens.open;
import static com.obrilia.tactics.Screens.openBoard;
import static com.obrilia.tactics.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.obrilia.tactics.activities.BoardActivity;
import com.obrilia.tactics.activities.BoardSelectActivity;
import com.obrilia.tactics.adapters.BoardPagerAdapter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

/** Changing the field, greyscale, sharing, hiding the controls and printing on the board screen. */
@RunWith(EditionTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardScreenTest {

	/**
	 * Reads the solid colour behind the board. The cast expects the container's background to be a
	 * ColorDrawable, both for field colours and for the white shown behind images.
	 */
	private static int background(BoardActivity a) {
		return ((ColorDrawable) a.findViewById(R.id.board_container).getBackground()).getColor();
	}

	/** Opens the field choice from the board and hands its result back to the board. */
	private static BoardSelectActivity changeField(BoardActivity a) {
		// The button only records a started intent; that intent is then launched by hand as the
		// chooser.
		tap(a, R.id.button_board_changeboard);
		Intent request = shadowOf(a).getNextStartedActivity();
		return open(BoardSelectActivity.class, request).get();
	}

	private static void returnTo(BoardActivity a, Activity select) {
		ShadowActivity shadow = shadowOf(select);
		// The chooser must already have finished with a result, or there is nothing to pass back.
		assertTrue(select.isFinishing());
		// Replays the chooser's result code and data into the board as the system would deliver
		// them; idle() then lets the board apply them.
		shadowOf(a).receiveResult(new Intent(a, BoardSelectActivity.class), shadow.getResultCode(),
				shadow.getResultIntent());
		idle();
	}

	private static View page(FragmentActivity select, int page) {
		((ViewPager) select.findViewById(R.id.boardselect_pager)).setCurrentItem(page);
		// Running the main looper lets the pager create the new page's fragment before its view is
		// read.
		idle();
		return ((BoardPagerAdapter) ((ViewPager) select.findViewById(R.id.boardselect_pager)).getAdapter())
				.getItem(page).getView();
	}

	@Test
	public void builtInPitchGalleryImageAndCameraPhoto() throws Exception {
		BoardActivity a = openBoard();
		BoardSelectActivity select = changeField(a);
		// There are nine pages: eight built-in fields followed by the page for adding your own
		// image.
		assertEquals(9, ((ViewPager) select.findViewById(R.id.boardselect_pager)).getAdapter().getCount());
		for (int i = 0; i < 8; i++) {
			assertNotNull(((ImageView) page(select, i).findViewById(R.id.board_select_image)).getDrawable());
			// The help text stays visible on every built-in field page.
			assertEquals(View.VISIBLE, select.findViewById(R.id.boardselect_help).getVisibility());
		}
		page(select, 3).findViewById(R.id.board_select_button).performClick();
		returnTo(a, select);
		// Choosing page 3 stores field index 3 on the board and paints that field's colour from
		// BOARD_COLORS.
		assertEquals(3, board(a).board);
		assertEquals(BoardSelectActivity.BOARD_COLORS[3], background(a));

		select = changeField(a);
		View add = page(select, 8);
		// The help text is hidden on the add page.
		assertEquals(View.GONE, select.findViewById(R.id.boardselect_help).getVisibility());
		add.findViewById(R.id.board_add_gallery_container).performClick();
		Intent pick = shadowOf(select).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri image = Uri.parse("content://media/external/images/media/7");
		// Answers the gallery pick with a media content URI. The chooser passes it on, and the
		// board stores it as its field URI, shows a white background and draws the image over it.
		shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
		returnTo(a, select);
		assertEquals(image.toString(), board(a).boardUri);
		assertEquals(Color.WHITE, background(a));
		assertNotNull(((ImageView) a.findViewById(R.id.board_background)).getDrawable());

		select = changeField(a);
		page(select, 8).findViewById(R.id.board_add_photo_container).performClick();
		Intent capture = shadowOf(select).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera intent carries the URI it should write to. A RESULT_OK with no data intent
		// must still make the board use that URI.
		Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(select).receiveResult(capture, Activity.RESULT_OK, null);
		returnTo(a, select);
		assertEquals(photo.toString(), board(a).boardUri);
	}

	@Test
	public void greyscaleTurnsGreyBackAndIsRemembered() {
		BoardActivity a = openBoard();
		// Greyscale leaves the background colour with zero saturation and puts a colour filter on
		// the field image.
		tap(a, R.id.button_board_greyscale);
		float[] hsv = new float[3];
		Color.colorToHSV(background(a), hsv);
		assertEquals(0f, hsv[1], 0);
		assertNotNull(((ImageView) a.findViewById(R.id.board_background)).getColorFilter());

		// A fresh board launch still shows the filter, so the choice is persisted. Tapping again
		// restores the colour at index 0 and removes the filter.
		BoardActivity next = openBoard();
		assertNotNull(((ImageView) next.findViewById(R.id.board_background)).getColorFilter());
		tap(next, R.id.button_board_greyscale);
		assertEquals(BoardSelectActivity.BOARD_COLORS[0], background(next));
		assertNull(((ImageView) next.findViewById(R.id.board_background)).getColorFilter());
	}

	@Test
	public void shareImageSendsAPngOfTheBoard() throws Exception {
		BoardActivity a = openBoard();
		// Sharing goes through a chooser wrapping a send intent, whose stream points at a PNG file
		// on disk.
		tap(a, R.id.button_board_share);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", send.getType());
		// The file is decoded with ImageIO to check its real pixel size.
		BufferedImage png = ImageIO.read(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
		assertEquals(480, png.getWidth()); // the centred square of the landscape board
		assertEquals(480, png.getHeight());
	}

	@Test
	public void controlsHideAndComeBack() {
		BoardActivity a = openBoard();
		// The menu key hides both button bars and reveals a single hidden-menu button.
		a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(View.GONE, a.findViewById(R.id.buttonscontainer_board).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.buttonscontainer_boarditems).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.button_board_menu_hidden).getVisibility());

		tap(a, R.id.button_board_menu_hidden);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		MenuItem item = popup.getMenu().findItem(R.id.menu_item_hide_controls);
		// While the controls are hidden, the popup's item reads Show Controls; choosing it
		// restores both bars and hides the extra button.
		assertEquals("Show Controls", item.getTitle().toString());
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
		assertEquals(View.VISIBLE, a.findViewById(R.id.buttonscontainer_board).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.buttonscontainer_boarditems).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.button_board_menu_hidden).getVisibility());
	}

	@Test
	@Config(shadows = PrintService.class)
	public void printSendsTheBoardToThePrintService() {
		BoardActivity a = openBoard();
		// PrintService shadows PrintManager for this test, so printing records the adapter instead
		// of starting a real job.
		menu(a, R.id.menu_item_print);
		assertNotNull(PrintService.document);
	}

	/** The device's print service: takes the document the app prints. */
	@Implements(PrintManager.class)
	public static class PrintService {
		/**
		 * This field is static, so any test using this shadow can read the last printed adapter
		 * after the call.
		 */
		static PrintDocumentAdapter document;

		@Implementation
		protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
			// Keeps the adapter for assertions and returns null, as no test looks at the print
			// job.
			document = adapter;
			return null;
		}
	}
}
