/*
 * Robolectric test that starts a local ExternalDBServer on a free port, points the app's external
 * database preference at it and launches MainActivity. It checks that the user profile reaches the
 * server's users records and that the returned id is stored. It then checks that a newly saved
 * sleep-quality row reaches sleepqualities with that user id. After the server is stopped, a
 * further row must stay unsynced.
 */
package com.ralsato.jevaisbiendormirfree.externalconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdView;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.R;
import com.ralsato.jevaisbiendormir.model.AlarmCharacteristicsModel;
import com.ralsato.jevaisbiendormir.model.SleepQualityModel;
import com.ralsato.jevaisbiendormirfree.activities.MainActivity;

import externaldb.ExternalDBServer;

import java.net.ServerSocket;
import java.util.Map;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExternalDBHelperTest {
	/**
	 * Polls up to 100 times, 50 ms apart (about 5 s in all), idling the main looper after each
	 * sleep so that posted callbacks can run; the final assert fails with the message in what if
	 * the condition never held.
	 */
	private static void waitFor(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(what, done.call());
	}

	/**
	 * Saves an alarm row and a sleep quality under its id; the test expects each such row to show
	 * in getNonSyncData until the server has accepted it.
	 */
	private static long answeredRow() {
		long id = JVBDApplication.getDbHelper().addAlarmCharacteristics(new AlarmCharacteristicsModel(5, 90, 15, DateTime.now(), true));
		JVBDApplication.instance.saveSleepQuality((int) id, new SleepQualityModel());
		return id;
	}

	@Test
	public void profileAndSavedRowReachTheServerUnlessItIsDown() throws Exception {
		final ExternalDBServer server = new ExternalDBServer();
		int port;
		// Binding port 0 lets the system pick a free port; the socket is closed again before the
		// server starts on that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		server.start(port);
		try {
			JVBDApplication.savePreference("PREFERENCES_EXTERNAL_DB_URL", "http://127.0.0.1:" + port);
			JVBDApplication.savePreference("PREFERENCES_USER_BIRTH", 1990);
			JVBDApplication.savePreference("PREFERENCES_USER_SIZE", 180);
			JVBDApplication.savePreference("PREFERENCES_IS_FIRST_USE", true);
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
			assertTrue(main.findViewById(R.id.adView) instanceof AdView);
			assertTrue(main.findViewById(R.id.adView).isShown());
			// The profile upload runs asynchronously, so a stored external id above 0 is what
			// signals that the server answered.
			waitFor("profile id stored", () -> JVBDApplication.getIntPreference("PREFERENCES_USER_EXTERNAL_DB_ID") > 0);
			Map<String, String> user = server.getRecords("users").get(0);
			assertEquals(user.get("id"), String.valueOf(JVBDApplication.getIntPreference("PREFERENCES_USER_EXTERNAL_DB_ID")));
			assertEquals("1990", user.get("yearOfBirth"));
			assertEquals("180", user.get("size"));

			long id = answeredRow();
			waitFor("row synced", () -> JVBDApplication.getDbHelper().getNonSyncData().size() == 0);
			assertEquals(String.valueOf(id), server.getRecords("sleepqualities").get(0).get("localId"));
			assertEquals(user.get("id"), server.getRecords("sleepqualities").get(0).get("userId"));
		} finally {
			server.stop();
		}
		// With the server stopped the upload cannot succeed, so after the wait and a looper idle
		// exactly this one row is still counted as unsynced.
		answeredRow();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, JVBDApplication.getDbHelper().getNonSyncData().size());
	}
}
