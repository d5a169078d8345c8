/*
 * Drives one end-to-end Robolectric scenario across the free MainActivity, the ringing alarm,
 * SleepQualityService, the sleep-quality dialog and the parameters screens, against a local
 * ExternalDBServer started on a free port. Each step feeds the next: the scheduled alarm's
 * PendingIntent starts the service, the service's notification carries the intent that opens the
 * questions dialog, and the saved answer reaches the database, the preferences, the server and the
 * lists. The helpers idle the main looper for two simulated seconds after each action, so delayed
 * posts run before the assertions. The server is stopped in a finally block, so it is shut down
 * even when an assertion fails.
 */
package com.ralsato.jevaisbiendormir.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.model.EnumParameters;
import com.ralsato.jevaisbiendormir.model.EnumSleepQuality;
import com.ralsato.jevaisbiendormir.services.SleepQualityService;
import com.ralsato.jevaisbiendormirlibrary.R;

import externaldb.ExternalDBServer;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** After the alarm, the user answers the sleep-quality questions; the program adapts, the answer is synced and listed. */
@RunWith(RobolectricTestRunner.class)
public class SleepQualityFeedbackTest {
	private static void idle() {
		// idleFor moves the looper clock forward by two seconds, so tasks posted with a delay run
		// as well as those already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static void touch(View view) {
		// Only an ACTION_DOWN at (1, 1) is dispatched, with no matching ACTION_UP.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idle();
	}

	private static Dialog openQuestions(Intent intent) {
		// Each call builds a new activity from the same intent and returns the most recently shown
		// dialog, which holds the question views read below.
		Robolectric.buildActivity(DidYouSleepWellActivity.class, intent).setup();
		return ShadowDialog.getLatestDialog();
	}

	private static String mainText(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.didYouSleepWellMainText)).getText().toString();
	}

	@Test
	public void answerAfterTheAlarmAdaptsTheProgramIsSyncedAndListed() throws Exception {
		ExternalDBServer server = new ExternalDBServer();
		int port;
		// Binding port 0 lets the system pick a free port; the socket is closed again before the
		// server is started on that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		server.start(port);
		try {
			// Sync is pointed at the local server, and user id 7 is the value later checked in the
			// stored server record; the birth year makes the user 30 this year.
			JVBDApplication.savePreference("PREFERENCES_EXTERNAL_DB_URL", "http://127.0.0.1:" + port);
			JVBDApplication.savePreference("PREFERENCES_USER_EXTERNAL_DB_ID", 7);
			JVBDApplication.savePreference("PREFERENCES_USER_BIRTH", DateTime.now().getYear() - 30);
			JVBDApplication.savePreference("PREFERENCES_IS_FIRST_USE", true);
			// Set an alarm: next, pick the longest night, done
			com.ralsato.jevaisbiendormirfree.activities.MainActivity main = Robolectric
					.buildActivity(com.ralsato.jevaisbiendormirfree.activities.MainActivity.class).setup().visible().get();
			idle();
			main.findViewById(R.id.nextStepButton).performClick();
			idle();
			touch(main.findViewById(R.id.cycle_up));
			main.findViewById(R.id.nextStepButton).performClick();
			idle();
			// It rings and is slid away
			SeekBar unlockBar = Robolectric.buildActivity(AlarmRingingActivity.class).setup().get().findViewById(R.id.unlockBar);
			unlockBar.setProgress(unlockBar.getMax());
			((SeekBar.OnSeekBarChangeListener) unlockBar).onStopTrackingTouch(unlockBar);
			idle();
			ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
			// Sending the next scheduled alarm's PendingIntent does what the alarm would;
			// Robolectric does not run the started service by itself, so its intent is taken and
			// run by hand below.
			alarms.getNextScheduledAlarm().operation.send();
			idle();
			Robolectric.buildService(SleepQualityService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
					.create().startCommand(0, 1);
			Notification notification = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
					.getAllNotifications().get(0);
			// The notification text reports day 1 of a 10-day program.
			assertEquals("Personalized program 1/10", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			// The intent saved in the notification's content PendingIntent is used twice below to
			// open the questions dialog.
			Intent questions = shadowOf(notification.contentIntent).getSavedIntent();

			// "No" closes without saving
			Dialog dialog = openQuestions(questions);
			touch(dialog.findViewById(R.id.noIWokeUpAfterAlarm));
			dialog.findViewById(R.id.nextStepButton).performClick();
			idle();
			// The alarm row exists, but without an answer it is not counted as stored data, so the
			// count stays 0.
			assertEquals(0, JVBDApplication.getDbHelper().getStoredData().size());

			// "Yes", next, back, next, "not so good", done
			dialog = openQuestions(questions);
			assertEquals("DID YOU GO TO BED AT THE SUGGESTED TIME?", mainText(dialog));
			touch(dialog.findViewById(R.id.yesIWokeUpBeforeAlarm));
			dialog.findViewById(R.id.nextStepButton).performClick();
			idle();
			assertTrue(mainText(dialog).startsWith("HOW DID YOU SLEEP?"));
			// Back is sent to the dialog as a down/up key pair; it returns to the first question
			// instead of closing the dialog.
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			idle();
			assertEquals("DID YOU GO TO BED AT THE SUGGESTED TIME?", mainText(dialog));
			dialog.findViewById(R.id.nextStepButton).performClick();
			idle();
			touch(dialog.findViewById(R.id.slept_not_so_good));
			dialog.findViewById(R.id.nextStepButton).performClick();
			idle();
			// One NOT_SO_GOOD answer moves the program to day 1, sets 91 minutes per cycle and
			// sets the quality factor to 1.25, the same values as the normal-night case in
			// SleepCyclesModifierTest.
			assertEquals(EnumSleepQuality.NOT_SO_GOOD, JVBDApplication.getDbHelper().getStoredData().getLastQualitySleep());
			assertEquals(1, JVBDApplication.getIntPreference("PREFERENCES_PROGRAM_DAY"));
			assertEquals(91, JVBDApplication.getNbHourPerCycles());
			assertEquals(1.25f, JVBDApplication.getFloatPreference("PREFERENCES_SLEEP_QUALITY_FACTOR", 0), 0);

			// Free: the answer reaches the server and the row is marked synced
			for (int i = 0; i < 100 && JVBDApplication.getDbHelper().getNonSyncData().size() > 0; i++) {
				Thread.sleep(50);
				idle();
			}
			assertEquals(0, JVBDApplication.getDbHelper().getNonSyncData().size());
			// The server keeps the answer under "sleepqualities", with the enum name and the user
			// id stored as strings.
			assertEquals("NOT_SO_GOOD", server.getRecords("sleepqualities").get(0).get("sleepQuality"));
			assertEquals("7", server.getRecords("sleepqualities").get(0).get("userId"));

			// Parameters: "my personalised program" shows 1/10 days and opens the list of nights
			ListView parameters = Robolectric.buildActivity(ParametersActivity.class).setup().get().findViewById(R.id.parametersListView);
			// The row index comes from the parameters array itself, so the test does not depend on
			// where the program entry sits in the list.
			int row = Arrays.asList(JVBDApplication.instance.getParametersList()).indexOf(EnumParameters.MY_PERSONNALIZED_PROGRAM);
			View rowView = parameters.getAdapter().getView(row, null, parameters);
			assertEquals("1/10 days", ((TextView) rowView.findViewById(R.id.parameterValue)).getText().toString());
			// The click only records a started-activity intent; the test builds
			// PersonnalizedProgramActivity from it, and the list of nights is in the dialog that
			// the activity shows.
			parameters.performItemClick(rowView, row, row);
			Robolectric.buildActivity(PersonnalizedProgramActivity.class,
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
			ListView nights = ShadowDialog.getLatestDialog().findViewById(R.id.personnalizedProgramListView);
			View night = nights.getAdapter().getView(0, null, nights);
			assertEquals("I slept not so well", ((TextView) night.findViewById(R.id.textViewSleepQualityPersonnalizedProgram)).getText().toString());
		} finally {
			server.stop();
		}
	}
}
