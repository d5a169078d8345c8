package com.ralsato.jevaisbiendormir.model;

/**
 * Alarms that can repeat on selected days of the week.
 */
public interface IRepeatingDaysAlarm {


	/**
	 * Indicates if the alarm is repeating weekly or not
	 * @return true : repeating weekly, false : alarm is set once
	 */
	public boolean isRepeatWeekly();
	
	/**
	 * Get an array of the day of week selected for the repetition of the alarm
	 * @return array of boolean, true : repetition is set at this day, false : repetition is not set
	 */
	public boolean[] getRepeatingDays();
}
