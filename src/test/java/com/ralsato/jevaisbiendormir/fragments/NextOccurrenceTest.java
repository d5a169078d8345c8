/*
 * Opens the free MainActivity with a saved alarm 23 hours in the past and checks through
 * AlarmSetterFragment that the saved time and each picked hour become their next occurrence, with
 * the picker label showing the resulting date.
 */
package com.ralsato.jevaisbiendormir.fragments;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.model.JVBDModel;
import com.ralsato.jevaisbiendormirfree.activities.MainActivity;
import com.ralsato.jevaisbiendormirlibrary.R;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A picked or saved hour stands for its next occurrence, today or tomorrow. */
@RunWith(RobolectricTestRunner.class)
public class NextOccurrenceTest {
	@Test
	public void hoursAreMovedToTheirNextOccurrence() {
		JVBDApplication.savePreference("PREFERENCES_USER_BIRTH", 1990);
		JVBDApplication.savePreference("PREFERENCES_IS_FIRST_USE", true);
		// Seconds and milliseconds are cleared because the picker only sets hour and minute.
		DateTime now = DateTime.now().withSecondOfMinute(0).withMillisOfSecond(0);
		JVBDModel.setAlarmDateTime(now.minusHours(23));
		AlarmSetterFragment fragment = Robolectric.buildActivity(MainActivity.class).setup().visible().get().getCurrentFragment();
		// The saved time is 23 hours ago; its clock time has already passed today, so the next
		// occurrence is tomorrow, one hour from now.
		assertEquals("a saved past alarm", now.plusHours(1), fragment.getTimePickerDate());

		fragment.onTimeSet(null, now.plusMinutes(2).getHourOfDay(), now.plusMinutes(2).getMinuteOfHour());
		assertEquals("later today", now.plusMinutes(2), fragment.getTimePickerDate());
		fragment.onTimeSet(null, now.minusMinutes(2).getHourOfDay(), now.minusMinutes(2).getMinuteOfHour());
		// Two minutes ago has passed today, so the next occurrence is tomorrow, and the label
		// shows that date formatted by printDate.
		assertEquals("passed: tomorrow", now.minusMinutes(2).plusDays(1), fragment.getTimePickerDate());
		assertEquals(JVBDApplication.printDate(now.minusMinutes(2).plusDays(1)),
				((TextView) fragment.findViewById(R.id.dateTimePicker)).getText().toString());
	}
}
