/*
 * Robolectric checks of the sleep arithmetic and of the app-wide rules that setting an alarm rests
 * on. The first test checks bedtime and wake-up hours for every cycle length from 60 to 120
 * minutes. The others check the cycle rows shown for each interval, that only a future alarm is
 * scheduled, and when the rate-the-app dialog shows. State passes through JVBDApplication
 * preferences and static model setters, so each test writes what it later reads.
 */
package com.ralsato.jevaisbiendormir;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.ralsato.jevaisbiendormir.gui.parameters.EnumCyclesInterval;
import com.ralsato.jevaisbiendormir.model.JVBDModel;
import com.ralsato.jevaisbiendormir.services.newversion.AlarmReceiver;
import com.ralsato.jevaisbiendormir.services.newversion.NotificationReceiver;
import com.ralsato.jevaisbiendormirlibrary.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The hour computations and the rules setting an alarm rests on. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {
	@Test
	public void bedtimeIsWakeTimeLessCyclesTimesLengthLessTimeToFallAsleep() {
		// A fixed 07:00 keeps the expected results exact, and the time to fall asleep stays at 20
		// minutes for every case.
		DateTime hour = new DateTime(2024, 6, 10, 7, 0);
		JVBDApplication.savePreference("PREFERENCES_TIME_FOR_FALLING_ASLEEP", 20);
		for (int length = 60; length <= 120; length++) {
			JVBDApplication.savePreference("PREFERENCES_NB_HOURS_PER_CYCLES", length);
			for (EnumCycles cycle : EnumCycles.values()) {
				// For n cycles of L minutes the offset is n*L+20. With n=5 and L=90 that is 470
				// minutes: bedtime 23:10 the evening before, and a wake-up hour of 14:50 counted
				// forward from 07:00.
				int minutes = cycle.getNbOfCycles() * length + 20;
				assertEquals(cycle + " x " + length, hour.minusMinutes(minutes), cycle.getHourGoToBed(hour));
				assertEquals(cycle + " x " + length, hour.plusMinutes(minutes), cycle.getWakeupHour(hour));
			}
		}
	}

	@Test
	public void theFourRowsHoldTheCyclesOfTheStoredInterval() {
		// Row ids in display order, starting with the row for the lowest cycle count.
		int[] rows = { R.id.cycle_down, R.id.cycle_middle_down, R.id.cycle_middle_up, R.id.cycle_up };
		View row = new View(RuntimeEnvironment.getApplication());
		for (EnumCyclesInterval interval : EnumCyclesInterval.values()) {
			JVBDApplication.savePreference("PREFERENCES_INTERVAL_CYCLES", interval.toString());
			EnumCycles.setCyclesInterval(interval);
			// After setCyclesInterval, the cycleValues cached by the application must equal
			// getValues.
			assertArrayEquals(EnumCycles.getValues(), JVBDApplication.cycleValues);
			for (int i = 0; i < 4; i++) {
				row.setId(rows[i]);
				// The interval's display string starts with its lowest cycle count as a digit, and
				// charAt(0) - '0' turns that digit into an int. Row i must hold that count plus i;
				// "3-6 cycles" gives 3, 4, 5, 6.
				assertEquals(interval.getStringToDisplay().charAt(0) - '0' + i, EnumCycles.getCycleFromView(row).getNbOfCycles());
			}
		}
	}

	@Test
	public void setAlarmSchedulesOnlyWhatIsStillAhead() {
		JVBDModel.setSelectedCycle(EnumCycles.THREE);
		JVBDModel.setAlarmActivated(true);
		JVBDModel.setAlarmDateTime(DateTime.now().plusHours(1));
		JVBDApplication.instance.setAlarm();
		// An alarm one hour ahead leaves exactly one of the two tracked receivers scheduled:
		// AlarmReceiver, with no NotificationReceiver.
		assertEquals("[" + AlarmReceiver.class.getName() + "]", scheduledReceivers().toString());

		// A time already past must schedule neither receiver and must switch the alarm off.
		JVBDModel.setAlarmDateTime(DateTime.now().minusMinutes(1));
		JVBDApplication.instance.setAlarm();
		assertTrue(scheduledReceivers().isEmpty());
		assertFalse(JVBDModel.isAlarmActivated());
	}

	@Test
	public void rateDialogComesAfterFourChosenHoursUntilAnsweredNoOrRate() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Each of the first four calls only counts a use; after them no dialog may have appeared.
		for (int use = 1; use <= 4; use++) {
			JVBDApplication.handleDialogRateApplication(activity);
			assertEquals(use, JVBDApplication.getIntPreference("PREFERENCES_NB_APPLICATION_USE"));
		}
		idle();
		assertEquals(null, ShadowDialog.getLatestDialog());
		// After each answer, one more call must show no new dialog. The counter then reads 1 after
		// neutral and -1 after negative or positive.
		int[] answers = { DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE };
		for (int answer : answers) {
			JVBDApplication.handleDialogRateApplication(activity);
			idle();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(answer).performClick();
			idle();
			Dialog shown = ShadowDialog.getLatestDialog();
			JVBDApplication.handleDialogRateApplication(activity);
			idle();
			assertSame(shown, ShadowDialog.getLatestDialog());
			assertEquals(answer == DialogInterface.BUTTON_NEUTRAL ? 1 : -1, JVBDApplication.getIntPreference("PREFERENCES_NB_APPLICATION_USE"));
			// Puts the counter back to 4, so the next loop's first call shows the dialog again.
			JVBDApplication.savePreference("PREFERENCES_NB_APPLICATION_USE", 4);
		}
		// After the final, positive answer, the next started activity must be the store page for
		// the app's package.
		assertEquals("market://details?id=com.ralsato.jevaisbiendormir",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	private static void idle() {
		// Advances the main looper clock by 2 seconds, so work posted with a delay up to that runs
		// before the assertions.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
	}

	private static List<String> scheduledReceivers() {
		AlarmManager alarmManager = (AlarmManager) JVBDApplication.instance.getSystemService(Context.ALARM_SERVICE);
		List<String> receivers = new ArrayList<>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
			String name = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
			// Other alarms the app schedules are filtered out; the rule under test concerns only
			// these two receivers.
			if (name.equals(AlarmReceiver.class.getName()) || name.equals(NotificationReceiver.class.getName())) {
				receivers.add(name);
			}
		}
		return receivers;
	}
}
