/*
 * Shared constants for the app: string keys for stored preferences and notifications, numeric
 * thresholds, and integer change codes. The int codes with values 1, 16, 256, 4096 and 65536 are
 * the identifiers JVBDAlarmControler passes to informListeners to say which alarm field changed.
 * Each is a distinct power of two, so a listener can compare a code against them without
 * ambiguity.
 */
package com.ralsato.jevaisbiendormir;

/**
 * This interfaces contains all constants
 * 
 */
public interface Constants {
	
	public static final int RELEVANT_WAKE_UP_TIME_BEFORE_ALARM = 20;//time relevant for approximating the good time to wake up before and after the alarm
	public static final int ALREADY_AWAKE_VISIBLE_HOUR_BEFORE_ALARME = 4;
	public static final String TUTORIAL_HAS_BEEN_DISPLAYED = "TUTORIAL_HAS_BEEN_DISPLAYED";
	public static final long ALARM_MAX_TIME = 60000;//time for alarm expiracy
	
	//preferences constant
	public static final String PREFERENCES_TIME_FOR_FALLING_ASLEEP = "PREFERENCES_TIME_FOR_FALLING_ASLEEP";
	/**
	 * The stored key text differs from the constant's name, and only the string decides which
	 * saved entry is read or written. Changing it points the code at a different entry.
	 */
	public static final String PREFERENCES_NB_MINUTES_PER_CYCLES = "PREFERENCES_NB_HOURS_PER_CYCLES";
	public static final String PREFERENCES_CYCLES_INTERVAL = "PREFERENCES_INTERVAL_CYCLES";
	/**
	 * Change code for the alarm on/off flag; keep it distinct from the other int codes.
	 */
	public static final int PREFERENCES_IS_ALARM_ACTIVATED = 1<<4;
	public static final int PREFERENCES_ALARM_TIME_IN_MILLIS = 1;
	public static final int PREFERENCES_USED_CYCLE = 1<<8;
	
	public static final int PREFERENCES_USED_TYPE_OF_WAKE_UP = 1<<12;
	
	public static final String PREFERENCES_WARNING_DAY_COUNTER = "PREFERENCES_WARNING_DAY_COUNTER";
	public static final String PREFERENCES_SLEEP_QUALITY_FACTOR = "PREFERENCES_SLEEP_QUALITY_FACTOR";
	/**
	 * The key text says the opposite of the constant's name; callers must go by the name's
	 * meaning.
	 */
	public static final String PREFERENCES_IS_NOT_FIRST_USE = "PREFERENCES_IS_FIRST_USE";
	public final static String PREFERENCES_NB_APPLICATION_USE = "PREFERENCES_NB_APPLICATION_USE";
	/**
	 * Count of uses compared against the stored use counter.
	 */
	public final static int NB_USE_AFTER_PROMPTING_RATE_DIALOG = 4;
	
	public final static String PREFERENCES_ANORMAL_SLEEP_COUNTER = "PREFERENCES_ANORMAL_SLEEP_COUNTER";
	
	public final static String PREFERENCES_PROGRAM_DAY = "PREFERENCES_PROGRAM_DAY";
	
	public final static String PREFERENCES_RINGTONE_VOLUME = "PREFERENCES_RINGTONE_VOLUME";
	public final static String PREFERENCES_DEFAULT_RINGTONE = "PREFERENCES_DEFAULT_RINGTONE";
	
	
	
	public final static int PREFERENCES_ALARM_SQLITE_ID = 1<<16;
	public final static String PREFERENCES_USER_BIRTH = "PREFERENCES_USER_BIRTH";
	public final static String PREFERENCES_USER_IS_FEMALE = "PREFERENCES_USER_IS_FEMALE";
	public final static String PREFERENCES_USER_EXTERNAL_DB_ID = "PREFERENCES_USER_EXTERNAL_DB_ID";
	public final static String PREFERENCES_USER_WEIGHT = "PREFERENCES_USER_WEIGHT";
	public final static String PREFERENCES_USER_SIZE = "PREFERENCES_USER_SIZE";
	public final static String PREFERENCES_IS_WEIGHT_IN_POUNDS = "PREFERENCES_IS_WEIGHT_IN_POUNDS";
	public final static String PREFERENCES_IS_SIZE_IN_FEET = "PREFERENCES_IS_SIZE_IN_FEET";
	
	/**
	 * 4*60 = 240 minutes.
	 */
	public final static int NB_MINUTES_FOR_NOTIFICATION_SLEEP_QUALITY = 4*60;
	public final static int NB_MINUTES_FOR_NOTIFICATION_BEFORE_GO_TO_BED = 30;
	public final static String NOTIFICATION_HOUR_TO_SLEEP = "NOTIFICATION_HOUR_TO_SLEEP";
	public final static String NOTIFICATION_HOUR_GO_TO_BED = "NOTIFICATION_HOUR_GO_TO_BED";
	
	
	
}
