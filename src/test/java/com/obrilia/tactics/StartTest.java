package com.obrilia.tactics;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.obrilia.tactics.activities.BoardActivity;
import com.obrilia.tactics.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

@RunWith(EditionTestRunner.class)
public class StartTest {

	@Test
	public void liteStartOpensTheBoard() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		assertEquals(BoardActivity.class.getName(), next.getComponent().getClassName());
	}
}
