/*
 * Runs in the pro edition, where the board hides its share button and offers change field,
 * greyscale, share and print through the options menu. One test walks each menu item in turn and
 * checks its effect, reusing BoardScreenTest's print-manager shadow to catch the printed document.
 */
package com.obrilia.tactics;

import static com.obrilia.tactics.Screens.menu;
import static com.obrilia.tactics.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.obrilia.tactics.activities.BoardActivity;
import com.obrilia.tactics.activities.BoardSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Changing the field, greyscale, sharing and printing in the pro edition, whose board reaches them
 * through its menu. */
@RunWith(EditionTestRunner.class)
@EditionTestRunner.Edition("pro")
@Config(qualifiers = "w800dp-h480dp-land", shadows = BoardScreenTest.PrintService.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProBoardMenuTest {

	@Test
	public void menuChangesFieldGreysSharesAndPrints() {
		BoardActivity a = open(BoardActivity.class, null).get();
		// The share button is gone in this edition, so sharing must go through the menu.
		assertEquals(View.GONE, a.findViewById(R.id.button_board_share).getVisibility());

		// Changing the field only starts the chooser here; its result is not fed back.
		menu(a, R.id.menu_item_change_field);
		assertEquals(BoardSelectActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		menu(a, R.id.menu_item_greyscale);
		float[] hsv = new float[3];
		Color.colorToHSV(((ColorDrawable) a.findViewById(R.id.board_container).getBackground()).getColor(), hsv);
		// Zero saturation shows that greyscale was applied.
		assertEquals(0f, hsv[1], 0);

		menu(a, R.id.menu_item_share); // an unsynced board shares its image
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", send.getType());

		menu(a, R.id.menu_item_print);
		// The shadow's static field holds what this menu action printed.
		assertNotNull(BoardScreenTest.PrintService.document);
	}
}
