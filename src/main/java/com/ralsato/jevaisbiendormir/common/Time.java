package com.ralsato.jevaisbiendormir.common;

import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormirlibrary.R;

import java.util.Locale;

/**
 * A duration in milliseconds, such as the sleep length or the time left before the alarm.
 */
public class Time {
	private long millis;

	public Time(long millis) {
		this.millis = millis;
	}

	public Time(int hours, int minutes) {
		// The 60L makes the arithmetic long before multiplying, so large hour counts cannot
		// overflow int; 7 h 30 gives 450 minutes, which is 27,000,000 ms.
		this((hours * 60L + minutes) * 60000L);
	}

	public void addMinutes(int minutes) {
		millis += minutes * 60000L;
	}

	public long getMillis() {
		return millis;
	}

	/**
	 * Rounded to the minute; with words "7 hours 30 minutes" (hours left out when 0), else "7:30".
	 */
	public String getText(boolean withWords) {
		// This rounds to the nearest minute instead of truncating: 29 min 30 s shows as 0:30.
		long totalMinutes = Math.round(millis / 60000d);
		long hours = totalMinutes / 60;
		long minutes = totalMinutes % 60;
		if (withWords) {
			return (hours != 0 ? hours + " " + JVBDApplication.getStringFromId(R.string.hours) + " " : "") + minutes + " " + JVBDApplication.getStringFromId(R.string.minutes);
		}
		return String.format(Locale.getDefault(), "%d:%02d", hours, minutes);
	}
}
