/*
 * Free-edition constants: a preference key and a minute count for a notification.
 */
package com.ralsato.jevaisbiendormirfree;

public interface Constants {
	String PREFERENCES_IS_INFORMED_ALARM_IS_UNIQ = "PREFERENCES_IS_INFORMED_ALARM_IS_UNIQ";
	int MINUTES_AFTER_NOW_DISPLAY_NOTIFICATION_ALARM_IS_NOT_REPEATING = 30;
}
