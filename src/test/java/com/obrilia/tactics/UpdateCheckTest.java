package com.obrilia.tactics;

import static com.obrilia.tactics.Screens.answer;
import static com.obrilia.tactics.Screens.dialog;
import static com.obrilia.tactics.Screens.idle;
import static com.obrilia.tactics.Screens.openBoard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.obrilia.library.UpdateCheck;
import com.obrilia.tactics.activities.BoardActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The update check as a caller runs it. The update server is played here, on port 80 of
 * this machine, which the test JVM's hosts file names updates.example.
 */
@RunWith(EditionTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class UpdateCheckTest {

	/**
	 * Written on the server's handler thread and read by the test, hence atomic.
	 */
	private final AtomicInteger mAsked = new AtomicInteger();
	/**
	 * Set by the test thread and read by the handler thread, hence volatile.
	 */
	private volatile int mVersion;

	private void check(BoardActivity a) throws Exception {
		new UpdateCheck(a, R.string.app_name, R.string.upgrade, R.string.board_sync, R.string.sharetitle_board)
				.execute().get();
		idle();
	}

	@Test
	public void aVersionMoreThanThreeAheadOffersTheStoreOncePerDay() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/com.obrilia.tactics.version", exchange -> {
			mAsked.incrementAndGet();
			byte[] body = ("{\"version\": " + mVersion + "}").getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			BoardActivity a = openBoard();
			mVersion = 4; // the app is version 1
			// 4 is three versions ahead, which is not enough for the dialog; 5 below is four ahead
			// and is.
			check(a);
			assertNull(dialog());

			mVersion = 5;
			check(a);
			assertEquals(a.getString(R.string.upgrade), shadowOf(dialog()).getMessage().toString());
			answer(DialogInterface.BUTTON_POSITIVE);
			Intent store = shadowOf(a).getNextStartedActivity();
			// The positive button opens the store page for the app's package.
			assertEquals("market://details?id=com.obrilia.tactics", store.getDataString());

			check(a); // not again today
			// Three checks but only two requests: once the store has been offered, the check makes
			// no request for the rest of the day.
			assertEquals(2, mAsked.get());
		} finally {
			// Stops in finally so port 80 is freed even when an assertion fails.
			server.stop(0);
		}
	}
}
