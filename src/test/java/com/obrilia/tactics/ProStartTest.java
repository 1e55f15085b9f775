/*
 * Checks the pro edition's launch path. The first splash opens the new-feature notice, and the
 * notice's forward button goes to the board list and finishes the notice. A second splash then
 * goes straight to the board list.
 */
package com.obrilia.tactics;

import static com.obrilia.tactics.Screens.open;
import static com.obrilia.tactics.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.obrilia.tactics.activities.BoardListActivity;
import com.obrilia.tactics.activities.NewFeatureActivity;
import com.obrilia.tactics.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The start and the new-feature notice in the pro edition. */
@RunWith(EditionTestRunner.class)
@EditionTestRunner.Edition("pro")
public class ProStartTest {

	private static String next(Activity activity) {
		// Reads the class name of the next started intent the activity recorded, which also takes
		// it off the recorded queue.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void newFeatureNoticeOnceThenTheBoardList() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(NewFeatureActivity.class.getName(), next(splash));

		NewFeatureActivity notice = open(NewFeatureActivity.class, null).get();
		tap(notice, R.id.new_feature_forward_button);
		assertEquals(BoardListActivity.class.getName(), next(notice));
		assertTrue(notice.isFinishing());

		// Leaving the notice once is enough; later launches skip it.
		assertEquals(BoardListActivity.class.getName(),
				next(Robolectric.buildActivity(SplashActivity.class).setup().get()));
	}
}
