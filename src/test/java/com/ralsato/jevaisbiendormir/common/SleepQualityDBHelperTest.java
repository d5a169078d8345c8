/*
 * Checks SleepQualityDBHelper on the application's database: a row is first added as alarm
 * characteristics and then completed with an answer, and getStoredData and getNonSyncData read the
 * rows back. The row helper stores a night of 5 cycles of 90 minutes plus 15 minutes to fall
 * asleep, waking at the current second, and answers it unless answerId is 0.
 */
package com.ralsato.jevaisbiendormir.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.model.AlarmCharacteristicsModel;
import com.ralsato.jevaisbiendormir.model.AllStoredSleepQualityDBModel;
import com.ralsato.jevaisbiendormir.model.EnumSleepQuality;
import com.ralsato.jevaisbiendormir.model.SleepQualityModel;
import com.ralsato.jevaisbiendormirlibrary.R;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SleepQualityDBHelperTest {
	private final SleepQualityDBHelper db = JVBDApplication.getDbHelper();
	/**
	 * Milliseconds are cleared so that the wake-up time read back from the database compares equal
	 * to this value.
	 */
	private final DateTime wakeup = DateTime.now().withMillisOfSecond(0);

	private long row(int answerId, boolean wokeUpBeforeAlarm) {
		long id = db.addAlarmCharacteristics(new AlarmCharacteristicsModel(5, 90, 15, wakeup, true));
		if (answerId != 0) {
			SleepQualityModel answer = new SleepQualityModel();
			answer.setUserSleptWell(answerId);
			answer.setUserWasAwakeBeforeAlarm(wokeUpBeforeAlarm ? R.id.yesIWokeUpBeforeAlarm : R.id.noIWokeUpAfterAlarm);
			db.completeWithSleepQuality((int) id, answer);
		}
		return id;
	}

	@Test
	public void lastNightReadsBackItsLengthQualityAndEarlyAwakening() {
		// With no rows, the last length is -1, the quality is null and the early-awake time is 0.
		AllStoredSleepQualityDBModel empty = db.getStoredData();
		assertEquals(-1, empty.getLastNbMinutesSlept());
		assertNull(empty.getLastQualitySleep());
		assertEquals(0, empty.getMinutesTimeAwakeBeforeAlarm());

		row(R.id.slept_bad, false);
		AllStoredSleepQualityDBModel stored = db.getStoredData();
		// 5 cycles × 90 minutes + 15 minutes to fall asleep = 465 minutes.
		assertEquals(5 * 90 + 15, stored.getLastNbMinutesSlept());
		assertEquals(EnumSleepQuality.BAD, stored.getLastQualitySleep());
		assertEquals(wakeup, stored.getLastWakeupTime());
		assertEquals(0, stored.getMinutesTimeAwakeBeforeAlarm());

		row(R.id.slept_not_so_good, true);
		// Answering that the user woke before the alarm, with no awake time recorded, reads back
		// as 21 minutes.
		assertEquals(21, db.getStoredData().getMinutesTimeAwakeBeforeAlarm());

		long alreadyAwake = row(0, false);
		// Once userIsAwake records a time 35 minutes before the wake-up, those 35 minutes are read
		// back, and an empty answer reads back as WELL.
		db.userIsAwake(alreadyAwake, wakeup.minusMinutes(35));
		db.completeWithSleepQuality((int) alreadyAwake, new SleepQualityModel());
		assertEquals(35, db.getStoredData().getMinutesTimeAwakeBeforeAlarm());
		assertEquals(EnumSleepQuality.WELL, db.getStoredData().getLastQualitySleep());
	}

	@Test
	public void unansweredAndSyncedRowsAreLeftOut() {
		long synced = row(R.id.night_quality_up, false);
		row(0, false);
		long answered = row(R.id.slept_bad, false);
		db.setSync(synced);
		// Of three rows the unanswered one is not stored data, leaving 2; the synced row is also
		// left out of non-synced data, leaving only the answered bad night.
		assertEquals(2, db.getStoredData().size());
		assertEquals(1, db.getNonSyncData().size());
		assertEquals(answered, db.getNonSyncData().getListModel().get(0).getId());
	}
}
