/*
 * Walks the two-step alarm flow of MainActivity with a stored profile of 85-minute cycles, 15
 * minutes to fall asleep and three to six cycles. A time is picked in the current tab's
 * TimePickerDialog, and Next shows four rows for 6, 5, 4 and 3 cycles. Touching a row selects it,
 * Next sets the alarm and shows part 3, and in the first test a further Next deletes it. Along the
 * way the tests check the shown hours, stored preferences, the SQLite row, scheduled alarms, the
 * notification and the tracker hit. The helpers share the activity field and advance the main
 * looper after each step, so animations and posted work finish before assertions.
 */
package com.ralsato.jevaisbiendormirfree.activities;

import static com.ralsato.jevaisbiendormir.JVBDApplication.printHour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.R;
import com.ralsato.jevaisbiendormir.model.AlarmCharacteristicsModel;
import com.ralsato.jevaisbiendormir.model.JVBDModel;
import com.ralsato.jevaisbiendormir.services.newversion.AlarmReceiver;
import com.ralsato.jevaisbiendormir.services.newversion.NotificationReceiver;
import com.ralsato.jevaisbiendormirfree.JVBDFreeApplication;

import java.time.Duration;
import java.util.Map;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A user with a stored profile (85 min cycles, 15 min to fall asleep) sets an alarm from each tab. */
@RunWith(RobolectricTestRunner.class)
public class SetAlarmTest {
	/**
	 * Rows from top to bottom; row i shows 6 − i cycles.
	 */
	private static final int[] ROWS = { R.id.cycle_up, R.id.cycle_middle_up, R.id.cycle_middle_down, R.id.cycle_down };
	private MainActivity activity;

	@Before
	public void startWithStoredProfile() {
		JVBDApplication.savePreference("PREFERENCES_USER_BIRTH", 1990);
		JVBDApplication.savePreference("PREFERENCES_IS_FIRST_USE", true);
		JVBDApplication.savePreference("PREFERENCES_INTERVAL_CYCLES", "THREE_TO_SIX");
		JVBDApplication.savePreference("PREFERENCES_NB_HOURS_PER_CYCLES", 85);
		JVBDApplication.savePreference("PREFERENCES_TIME_FOR_FALLING_ASLEEP", 15);
		activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		// Lets work posted during setup run before the first step.
		idle(100);
	}

	@Test
	public void wakeUpAtTabSetsTheAlarmThenDeletesIt() {
		// Ten hours and five minutes ahead; pick returns that time with seconds and milliseconds
		// zeroed.
		DateTime wake = pick(DateTime.now().plusHours(10).plusMinutes(5));
		assertEquals(printHour(wake), text(activity.getCurrentFragment().getView(), R.id.hourTimePicker));
		assertEquals(JVBDApplication.printDate(wake), text(activity.getCurrentFragment().getView(), R.id.dateTimePicker));
		activity.getNextButton().performClick();
		idle(1000);
		for (int i = 0; i < 4; i++) {
			View row = activity.findViewById(ROWS[i]);
			assertEquals((6 - i) + " cycles", text(row, R.id.text_cycles));
			// Bedtime = wake − ((6 − i) × 85 + 15) minutes; for the top row, 6 × 85 + 15 = 525
			// minutes, that is 8 h 45 before waking.
			assertEquals(printHour(wake.minusMinutes((6 - i) * 85 + 15)), text(row, R.id.hour));
		}
		// Next stays disabled until a row is chosen.
		assertFalse(activity.getNextButton().isEnabled());
		// A single ACTION_DOWN on the row reveals its details and enables Next.
		touch(activity.findViewById(R.id.cycle_up));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.cycle_up).findViewById(R.id.ll_reveal).getVisibility());
		assertTrue(activity.getNextButton().isEnabled());
		activity.getNextButton().performClick();
		idle(1000);

		DateTime bed = wake.minusMinutes(6 * 85 + 15);
		// The toast text is also passed as the failure message, so a mismatch shows what was
		// displayed.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Alarm set for 10 hours "));
		assertTrue(activity.isPart3Visible());
		assertEquals(printHour(wake), text(activity.getWindow().getDecorView(), R.id.textHourOfWakeUp));
		assertEquals("Go to bed at " + printHour(bed), text(activity.getWindow().getDecorView(), R.id.textYouShouldGoToBed));
		TextView timeLeft = activity.findViewById(R.id.textNbOfHoursToSleep);
		// About 10 h 05 remain, so the text starts with "10:0" whether it reads 10:04 or 10:05.
		assertTrue(timeLeft.getText().toString().startsWith("Alarm in 10:0"));
		timeLeft.setText("");
		// The emptied text must be refilled within a minute.
		idle(60000);
		assertTrue("minute refresh", timeLeft.getText().toString().startsWith("Alarm in 10:0"));

		// The values stored under these numeric keys are compared with the chosen wake time, cycle
		// count and tab, and the row id is read from one of them.
		assertTrue(JVBDApplication.getBooleanPreference("16"));
		assertEquals(wake.getMillis(), JVBDApplication.getLongPreference("1"));
		assertEquals("SIX", JVBDApplication.getStringPreference("256"));
		assertEquals("I_LL_WAKE_UP_AT", JVBDApplication.getStringPreference("4096"));
		long row = JVBDApplication.getLongPreference("65536");
		assertTrue(JVBDApplication.getDbHelper().isPresentInDB(row));
		assertEquals(Long.valueOf(wake.getMillis()), alarmAt(AlarmReceiver.class));
		// The bedtime reminder is scheduled 30 minutes before bedtime.
		assertEquals(Long.valueOf(bed.minusMinutes(30).getMillis()), alarmAt(NotificationReceiver.class));
		// The notification under id −12 starts with the wake hour followed by an opening
		// parenthesis.
		Notification notification = shadowOf(notificationManager()).getNotification(-12);
		assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith(printHour(wake) + " ("));
		Map<String, String> hit = ((JVBDFreeApplication) activity.getApplication()).getDefaultTracker().sentHits.get(0);
		assertEquals("HourChosen I_LL_WAKE_UP_AT Nb. Cycles: SIX", hit.get("category") + " " + hit.get("action") + " " + hit.get("label"));

		// Next in part 3 deletes the alarm, its reminder, its notification and its row, and
		// returns to the picker.
		activity.getNextButton().performClick();
		idle(1000);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.viewPagerMain).getVisibility());
		assertFalse(activity.isPart3Visible());
		assertNull(alarmAt(AlarmReceiver.class));
		assertNull(alarmAt(NotificationReceiver.class));
		assertNull(shadowOf(notificationManager()).getNotification(-12));
		assertFalse(JVBDApplication.getBooleanPreference("16"));
		assertFalse(JVBDApplication.getDbHelper().isPresentInDB(row));
	}

	@Test
	public void goToBedAtTabSetsTheAlarmAndTheAppReopensOnIt() {
		((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
		idle(1000);
		DateTime bed = pick(DateTime.now().plusHours(1));
		activity.getNextButton().performClick();
		idle(1000);
		assertEquals(("Going to bed at " + printHour(bed) + ", wake up at:").toUpperCase(),
				text(activity.getWindow().getDecorView(), R.id.text_second_title));
		for (int i = 0; i < 4; i++) {
			// Wake = bed + ((6 − i) × 85 + 15) minutes.
			assertEquals(printHour(bed.plusMinutes((6 - i) * 85 + 15)), text(activity.findViewById(ROWS[i]), R.id.hour));
		}
		// Back from the row list returns to the picker with the tabs visible.
		activity.onBackPressed();
		idle(1000);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.viewPagerMain).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_layout).getVisibility());
		activity.getNextButton().performClick();
		idle(1000);
		// Touching the bottom row's toolbar selects 3 cycles: 3 × 85 + 15 = 270 minutes, so waking
		// is 4 h 30 after bed.
		touch(activity.findViewById(R.id.cycle_down).findViewById(R.id.toolbar));
		activity.getNextButton().performClick();
		idle(1000);

		DateTime wake = bed.plusMinutes(3 * 85 + 15);
		assertEquals(printHour(wake), text(activity.getWindow().getDecorView(), R.id.textHourOfWakeUp));
		assertEquals("Go to bed at " + printHour(bed), text(activity.getWindow().getDecorView(), R.id.textYouShouldGoToBed));
		assertEquals("I_LL_GO_TO_BED_AT", JVBDApplication.getStringPreference("4096"));
		assertEquals(Long.valueOf(wake.getMillis()), alarmAt(AlarmReceiver.class));
		assertEquals(Long.valueOf(bed.minusMinutes(30).getMillis()), alarmAt(NotificationReceiver.class));

		// Back from part 3 finishes the screen; a new MainActivity must reopen on part 3 from the
		// stored alarm, still at the same time.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		idle(100);
		assertTrue(activity.isPart3Visible());
		assertEquals(printHour(wake), text(activity.getWindow().getDecorView(), R.id.textHourOfWakeUp));
		assertEquals(Long.valueOf(wake.getMillis()), alarmAt(AlarmReceiver.class));
	}

	@Test
	public void deletingAnAlarmAfterTheProgramKeepsTheNights() {
		// Ten past nights, from ten days ago to one day ago, with the last one marked current and
		// the program day set to 10.
		long[] nights = new long[10];
		for (int i = 0; i < 10; i++) {
			nights[i] = JVBDApplication.getDbHelper().addAlarmCharacteristics(new AlarmCharacteristicsModel(5, 85, 15, DateTime.now().minusDays(10 - i), true));
		}
		JVBDModel.setIdSQLiteSleepQuality(nights[9]);
		JVBDApplication.savePreference("PREFERENCES_PROGRAM_DAY", 10);
		pick(DateTime.now().plusHours(8));
		activity.getNextButton().performClick();
		idle(1000);
		touch(activity.findViewById(R.id.cycle_up));
		activity.getNextButton().performClick();
		idle(1000);
		assertTrue(activity.isPart3Visible());
		activity.getNextButton().performClick();
		idle(1000);
		assertFalse(activity.isPart3Visible());
		// Deleting the new alarm leaves every stored night in the database.
		for (long night : nights) {
			assertTrue(JVBDApplication.getDbHelper().isPresentInDB(night));
		}
	}

	/** Picks the hour and minute of the given time in the current tab's picker; returns what the picker should hold. */
	private DateTime pick(DateTime time) {
		// Clicking the picker layout opens the TimePickerDialog, which is then read as the latest
		// dialog.
		activity.getCurrentFragment().findViewById(R.id.layoutTimePicker).performClick();
		idle(100);
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(time.getHourOfDay(), time.getMinuteOfHour());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		// The dialog holds only hour and minute, so the expected value drops seconds and
		// milliseconds.
		return time.withSecondOfMinute(0).withMillisOfSecond(0);
	}

	private void touch(View view) {
		// Only a DOWN event at (5, 5), with zero times; the idle then lets the reveal animation
		// run.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		idle(1000);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Advances the main looper's clock by millis and runs everything that falls due by then.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Skips alarms without a PendingIntent and returns the trigger time of the first one whose
	 * intent targets receiver, or null.
	 */
	private Long alarmAt(Class<?> receiver) {
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
			if (alarm.operation != null && receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				return alarm.getTriggerAtMs();
			}
		}
		return null;
	}
}
