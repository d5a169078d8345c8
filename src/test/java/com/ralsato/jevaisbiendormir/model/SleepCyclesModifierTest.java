/*
 * Exercises SleepCyclesModifier through stored nights: each night call adds a one-cycle alarm of
 * the given length, may record an early awakening, saves the answer and runs the modifier. The
 * assertions then read the preferences the modifier updates: minutes per cycle, the quality
 * factor, the program day and the counter of nights outside the normal range for the user's age.
 * Preferences and the database carry over from one night to the next within a test, so each
 * assertion depends on the nights before it.
 */
package com.ralsato.jevaisbiendormir.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.activities.SpeakToYourGeneralPractitionerActivity;
import com.ralsato.jevaisbiendormirlibrary.R;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SleepCyclesModifierTest {
	/** Stores a night of the given length and answer, then lets the modifier run on the stored nights. */
	private static void night(int minutes, int answerId, int minutesAwakeEarly) {
		DateTime wakeup = DateTime.now().withMillisOfSecond(0);
		// One cycle of the given minutes with no time to fall asleep makes the night length equal
		// to minutes.
		long id = JVBDApplication.getDbHelper().addAlarmCharacteristics(new AlarmCharacteristicsModel(1, minutes, 0, wakeup, true));
		if (minutesAwakeEarly > 0) {
			JVBDApplication.getDbHelper().userIsAwake(id, wakeup.minusMinutes(minutesAwakeEarly));
		}
		SleepQualityModel answer = new SleepQualityModel();
		answer.setUserSleptWell(answerId);
		JVBDApplication.getDbHelper().completeWithSleepQuality((int) id, answer);
		new SleepCyclesModifier().execute();
	}

	private static void age(int years) {
		JVBDApplication.savePreference("PREFERENCES_USER_BIRTH", DateTime.now().getYear() - years);
	}

	private static float factor() {
		return JVBDApplication.getFloatPreference("PREFERENCES_SLEEP_QUALITY_FACTOR", 0);
	}

	@Test
	public void normalNightChangesCycleByQualityAndEarlyAwakening() {
		age(30);
		// At age 30 an 8-hour night is normal. In order: a good night keeps 90 with factor 0; not
		// so good with 20 early minutes gives 91 and 1.25; with 21 early minutes it goes back to
		// 90; bad with none gives 92; bad with 30 early minutes gives 90. After these five nights
		// the factor is 6.5 and the program day is 5.
		night(480, R.id.night_quality_up, 0);
		assertEquals(90, JVBDApplication.getNbHourPerCycles());
		assertEquals(0f, factor(), 0);
		night(480, R.id.slept_not_so_good, 20);
		assertEquals(91, JVBDApplication.getNbHourPerCycles());
		assertEquals(1.25f, factor(), 0);
		night(480, R.id.slept_not_so_good, 21);
		assertEquals(90, JVBDApplication.getNbHourPerCycles());
		night(480, R.id.slept_bad, 0);
		assertEquals(92, JVBDApplication.getNbHourPerCycles());
		night(480, R.id.slept_bad, 30);
		assertEquals(90, JVBDApplication.getNbHourPerCycles());
		assertEquals(6.5f, factor(), 0);
		assertEquals(5, JVBDApplication.getIntPreference("PREFERENCES_PROGRAM_DAY"));
	}

	@Test
	public void abnormalNightChangesCycleOnlyAfterMoreThanThreeGoodAbnormalNights() {
		age(30);
		// A 300-minute night is below the adult range (360 minutes at least); a bad answer keeps
		// 90 minutes per cycle but sets the factor to 2.
		night(300, R.id.slept_bad, 0);
		assertEquals(90, JVBDApplication.getNbHourPerCycles());
		assertEquals(2f, factor(), 0);
		for (int i = 0; i < 4; i++) {
			night(300, R.id.night_quality_up, 0);
		}
		assertEquals(4, JVBDApplication.getIntPreference("PREFERENCES_ANORMAL_SLEEP_COUNTER"));
		assertEquals(90, JVBDApplication.getNbHourPerCycles());
		// After four good abnormal nights the counter stands at 4, so this not-so-good night does
		// change the cycle, to 91, and the factor goes from 2 to 3.25.
		night(300, R.id.slept_not_so_good, 0);
		assertEquals(91, JVBDApplication.getNbHourPerCycles());
		assertEquals(3.25f, factor(), 0);
	}

	@Test
	public void normalRangesByAge() {
		// age, shortest and longest normal night in minutes
		int[][] bands = { { 0, 660, 1110 }, { 2, 540, 960 }, { 3, 510, 840 }, { 13, 450, 720 }, { 14, 420, 660 },
				{ 25, 360, 630 }, { 26, 360, 600 }, { 64, 360, 600 }, { 65, 330, 540 } };
		for (int[] band : bands) {
			age(band[0]);
			// For each band, one minute below the minimum and one above the maximum add 1 to the
			// counter, and the bounds add nothing; e.g. at 65, 329 and 541 minutes are abnormal
			// while 330 and 540 are normal.
			int[][] nights = { { band[1] - 1, 1 }, { band[1], 0 }, { band[2], 0 }, { band[2] + 1, 1 } };
			for (int[] night : nights) {
				// The default of 0 covers the first night, before the counter has been saved.
				int counter = JVBDApplication.getIntPreference("PREFERENCES_ANORMAL_SLEEP_COUNTER", 0);
				night(night[0], R.id.night_quality_up, 0);
				assertEquals("age " + band[0] + ", " + night[0] + " minutes", counter + night[1],
						JVBDApplication.getIntPreference("PREFERENCES_ANORMAL_SLEEP_COUNTER", 0));
			}
		}
	}

	@Test
	public void lastProgramDayWithHighBadSleepFactorOpensGeneralPractitioner() {
		age(30);
		// On day 8, a bad night with factor 9 and then a not-so-good night with factor 7.75 start
		// no activity.
		JVBDApplication.savePreference("PREFERENCES_PROGRAM_DAY", 8);
		JVBDApplication.savePreference("PREFERENCES_SLEEP_QUALITY_FACTOR", 9f);
		night(480, R.id.slept_bad, 0);
		JVBDApplication.savePreference("PREFERENCES_SLEEP_QUALITY_FACTOR", 7.75f);
		night(480, R.id.slept_not_so_good, 0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		JVBDApplication.savePreference("PREFERENCES_PROGRAM_DAY", 9);
		JVBDApplication.savePreference("PREFERENCES_SLEEP_QUALITY_FACTOR", 8.75f);
		// Only this night, with the day set to 9 and the factor to 8.75, starts
		// SpeakToYourGeneralPractitionerActivity.
		night(480, R.id.slept_not_so_good, 0);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SpeakToYourGeneralPractitionerActivity.class.getName(), started.getComponent().getClassName());
		SpeakToYourGeneralPractitionerActivity activity = Robolectric.buildActivity(SpeakToYourGeneralPractitionerActivity.class, started).setup().get();
		TextView advice = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.notificationActivityMainText);
		assertEquals(activity.getString(R.string.speakToYourGeneralPractitioner), advice.getText().toString());
		// The Done button in the advice dialog finishes the activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.notificationDoneButton).performClick();
		assertTrue(activity.isFinishing());
	}
}
