package com.ralsato.jevaisbiendormir;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ralsato.jevaisbiendormir.common.AlarmManagerHelper;
import com.ralsato.jevaisbiendormir.common.IDialogListener;
import com.ralsato.jevaisbiendormir.common.JVBDHelper;
import com.ralsato.jevaisbiendormir.common.SleepQualityDBHelper;
import com.ralsato.jevaisbiendormir.gui.parameters.EnumCyclesInterval;
import com.ralsato.jevaisbiendormir.model.EnumParameters;
import com.ralsato.jevaisbiendormir.model.IDebuggeableDB;
import com.ralsato.jevaisbiendormir.model.JVBDAlarmModel;
import com.ralsato.jevaisbiendormir.model.JVBDModel;
import com.ralsato.jevaisbiendormir.model.SleepCyclesModifier;
import com.ralsato.jevaisbiendormir.model.SleepQualityModel;
import com.ralsato.jevaisbiendormir.receivers.AlarmNotificationButtonsReceiver;
import com.ralsato.jevaisbiendormir.services.AlarmListener;
import com.ralsato.jevaisbiendormir.services.AlarmNotifyService;
import com.ralsato.jevaisbiendormir.services.NotificationListener;
import com.ralsato.jevaisbiendormir.services.newversion.AlarmReceiver;
import com.ralsato.jevaisbiendormir.services.newversion.NotificationReceiver;
import com.ralsato.jevaisbiendormir.widget.JVBDWidgetProvider;
import com.ralsato.jevaisbiendormirlibrary.R;

import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public abstract class JVBDApplication extends Application
{
	public static EnumCycles[] cycleValues;
	public static JVBDApplication instance;
	private static SleepQualityDBHelper dbHelper;
	private static DateTimeFormatter timeFormat, dateFormat;
	public static boolean is24HourFormat;
	
	@Override	
    public void onCreate()
    {
		// The order matters here. instance must be set before the preference helpers run, because
		// getSharedPreferences uses it. The cycle interval read also depends on it, and the
		// formats must exist before any printHour or printDate call.
		super.onCreate();
		
		// Access the application within everywhere
		instance = this;
		// Build the SQLite DB Helper
		dbHelper = buildDBHelper();
		// Information regarding the cycle interval
		EnumCycles.setCyclesInterval(getCycleIntervalPrefernce());
		// Format for the time
		is24HourFormat = DateFormat.is24HourFormat(getBaseContext());
	    // "H:mm" gives 7:05 or 19:05, and "h:mm a" gives 7:05 PM. The choice follows the system
	    // 12/24 hour setting only as it was at startup.
	    timeFormat = DateTimeFormat.forPattern(is24HourFormat ? "H:mm" : "h:mm a");
	    // Format for the date
	    dateFormat = DateTimeFormat.mediumDate().withLocale(Locale.getDefault());
	    // Init the alarm model
	    JVBDModel.init(buildAlarmModel());
	}
	
	/**
	 * Build the SQLite database helper
	 * @return
	 */
	protected SleepQualityDBHelper buildDBHelper()
	{
		// Called once from onCreate. The result is shared through getDbHelper.
		return new SleepQualityDBHelper(this);
	}
	
	/**
	 * Build the model (free version by default)
	 */
	protected JVBDAlarmModel buildAlarmModel()
	{
		// Subclasses override this to supply another model. It is called once from onCreate.
		return new JVBDAlarmModel();
	}
	
	public static String getSavedHour()
	{
		return printHour(JVBDModel.getAlarmDateTime());
	}
	
	public static String printHour(DateTime date)
	{
		return timeFormat.print(date);
	}

	public static String printDate(DateTime date)
	{
		return dateFormat.print(date);
	}
	
	public static String printHour(Calendar date)
	{
		return timeFormat.print(new DateTime(date));
	}
	
	/**
     * Return the shared preferences of the application
     * @return
     */
    private static SharedPreferences getSharedPreferences()
    {
    	// Every preference helper goes through this method. All of them require onCreate to have
    	// set instance first.
    	return PreferenceManager.getDefaultSharedPreferences(instance.getBaseContext());
    }
    
    /**
     * Save a value in the native java preferences
     * @param key key string
     * @param isActivated value to be saved
     */
    public static void savePreference(String key, boolean isActivated)
    {
    	// Save the value in the native java object
    	getSharedPreferences().edit().putBoolean(key, isActivated).commit();
    }
    
    /**
     * Save a long preference
     * @param key
     * @param longValue
     */
    public static void savePreference(String key, long longValue)
    {
    	getSharedPreferences().edit().putLong(key, longValue).commit();
    }

    /**
     * Save an integer value in the native java preferences
     * @param key key string
     * @param intValue value to be saved
     */
    public static void savePreference(String key, int intValue)
    {
    	// Store the value in the native java object
    	getSharedPreferences().edit().putInt(key, intValue).commit();
    }
    
    /**
     * Save a float value in the native java preferences
     * @param key key string
     * @param floatValue value to be saved
     */
    public static void savePreference(String key, float floatValue)
    {
    	// Store the value in the native java object
    	getSharedPreferences().edit().putFloat(key, floatValue).commit();
    }
    
    /**
     * Check if a value is within the preferences
     * @param key the key to be checked
     * @return true if the key is knows
     */
    public static boolean containsPreference(String key)
    {
    	return getSharedPreferences().contains(key);
    }
    
	/**
     * Get a boolean preference
     * @param key
     */
    public static boolean getBooleanPreference(String key)
    {
    	// A missing key reads as false.
    	return getSharedPreferences().getBoolean(key, false);
    }
    
    /**
     * Get a long preference
     * @param key
     * @return
     */
    public static long getLongPreference(String key)
    {
    	// -1 is the default for a missing long, so it cannot be told apart from a stored -1. The
    	// same holds for getIntPreference(String).
    	return getSharedPreferences().getLong(key, -1);
    }
    
    /**
     * Get a int preference
     * @param key
     * @return
     */
    public static int getIntPreference(String key)
    {
    	return getSharedPreferences().getInt(key, -1);
    }
    
    /**
     * Get a int preference with a default value
     * @param key
     * @return
     */
    public static int getIntPreference(String key, int defaultValue)
    {
    	return getSharedPreferences().getInt(key, defaultValue);
    }
    
    /**
     * Get a float preference with a default value
     * @param key
     * @param defaultValue
     * @return
     */
    public static float getFloatPreference(String key, float defaultValue)
    {
    	return getSharedPreferences().getFloat(key, defaultValue);
    }
    
    /**
     * Save a preference 
     * @param key
     * @param string
     */
    public static void savePreference(String key, String string)
    {
    	getSharedPreferences().edit().putString(key, string).commit();
    }
    
    /**
     * Get a string preference (null if absent)
     * @param key
     * @return
     */
    public static String getStringPreference(String key)
    {
    	return getSharedPreferences().getString(key, null);
    }
    
    /**
     * Get a string preferences with default value
     * @param key
     * @param defaultValue
     * @return
     */
    public static String getStringPreference(String key, String defaultValue)
    {
    	return getSharedPreferences().getString(key, defaultValue);
    }
    
    /**
     * Display a feedback to the user concerning the next programmed alarm
     */
	public static void displayToast(JVBDAlarmModel alarmModel)
	{
	    DateTime nextAlarm = instance.getNextAlarmDateTime(alarmModel);
	    // Display the message if there is something valid
	    if(nextAlarm != null && nextAlarm.isAfterNow())
	    	displayToast(nextAlarm);
	}
	
	@SuppressWarnings("static-method")
	protected DateTime getNextAlarmDateTime(JVBDAlarmModel alarmModel)
	{
		// Subclasses override this method to compute a different next alarm time for the toast.
		return alarmModel.getAlarmDateTime();
	}
	
	/**
	 * Check if should display the sleep feedback, i.e. if it's not too short from the hour one want to go to bed
	 * @param hourGoToBed
	 * @return true if the sleep feedback should be shown
	 */
	public static boolean isNotificationAvalaible(DateTime hourGoToBed)
	{
		// True only while bedtime is still more than 30 minutes away. For example, with a bedtime
		// of 23:00 this returns false from 22:30 on.
		return hourGoToBed.plusMinutes(-Constants.NB_MINUTES_FOR_NOTIFICATION_BEFORE_GO_TO_BED).isAfterNow();
	}
	
	/**
	 * Display a feedback to the user concerning the next programmed alarm
	 * @param alarmDateTime
	 */
	public static void displayToast(DateTime alarmDateTime)
	{
		JVBDHelper.displayToastAlarmSetIn(alarmDateTime, instance.getBaseContext());
	}
	
	public static String getStringFromId(int id)
	{
		return instance.getString(id);
	}
	
	public static String getStringFromId(int id, Object... formatArgs)
	{
		return instance.getString(id, formatArgs);
	}
	
	/**
	 * Set the alarm and its associated notifications using the model data
	 */
	public void setAlarm()
	{
		JVBDAlarmModel alarm = JVBDModel.getAlarmModel();
		
		if (alarm != null)
		{
		    // Cancel the alarm if it exists
		    cancelAlarm(alarm);
		    // Set the alarm
		    setAlarm(alarm);
		}
	}

	/**
	 * Cancel all the alarms and the repeating alarm validator
	 */
	public void cancelAlarm()
	{
		cancelAlarm(JVBDModel.getAlarmModel());
	}
	

	/**
     * Cancel the permanent alarm notification
     */
    protected void cancelPermanentNotification()
    {
    	NotificationManager notificationManager = (NotificationManager)instance.getSystemService(Context.NOTIFICATION_SERVICE);
    	// Uses the same notification id that displayAlreadyAwakeNotification posts under, so both
    	// the button view and the normal alarm view are removed by this one call.
    	notificationManager.cancel(AlarmNotifyService.PERMANENT_NOTIFICATION_ID);
    }

	/**
	 * Cancel the alarm given in parameter
	 * @param alarm
	 */
	public void cancelAlarm(JVBDAlarmModel alarm)
	{
		if (alarm != null)
		{			
			// Cancel the alarms and notification
			Context context = getBaseContext();
		    // The model id is narrowed to int because the request code must be an int. Ids above
		    // the int range would wrap around and could collide with other alarms.
		    AlarmManagerHelper.cancelAlarms(context, (int)alarm.getId(), AlarmReceiver.class);
		    AlarmManagerHelper.cancelAlarms(context, (int)alarm.getId(), NotificationReceiver.class);
		    // Cancel the permanent notification
		    cancelPermanentNotification();
		    // Cancel the repeating alarm validator
			cancelRepeatingValidator();
		}		
	}
		
	/**
	 * Set an alarm and a notification if the model is activated
	 * @param model Data model
	 */
	public void setAlarm(JVBDAlarmModel model)
	{
		// Nothing is scheduled for a deactivated model. An inactive model also leaves any existing
		// alarms alone, which is why setAlarm() cancels first.
		if (model != null && model.isAlarmActivated())
		{
			// Redo an assertion about dates before effectively creating the alarm...
    		if(model.getAlarmDateTime().isAfterNow())
    		{
    			// Set the alarm receiver (notification is executed afterwards)
    			AlarmManagerHelper.scheduleAlarmForReceiver((int)model.getId(), model.getAlarmDateTime(), 
    					new AlarmReceiver(), createIntentForAlarm(model).getExtras());  
    			
    			// Set the notification permanent alarm
    			showPermanentNotification(model);
    			
    			// Start the alarm repeating validator
    			setRepeatingAlarmValidator(model);
    			// Create the notification
    			setNotification(model);
    		}
    		else
    		{
    			model.setAlarmActivated(false);
    			// Cancel the permanent notification
    			cancelPermanentNotification();
    		}
		}
	}
	
	/**
	 * Set the alarm for the asking for feedback notification
	 */
	private void setNotification(JVBDAlarmModel model)
	{
		DateTime notificationTime = model.getNotificationTime();
		
		// Create an intent if the notification time if after the current time
		if(notificationTime.isAfterNow())
		{			
			// Set the transition receiver
			AlarmManagerHelper.scheduleAlarmForReceiver((int)model.getId(), notificationTime, 
					new NotificationReceiver(), createIntentForNotification(model).getExtras());
		}
	}

	/**
	 * Create the alarm intent associated to the given model
	 * @param model
	 * @return
	 */
    public Intent createIntentForAlarm(JVBDAlarmModel model)
    {
    	Intent intent = new Intent(getBaseContext(), getAlarmServiceClass());
    	// The flags are activity flags, yet the target is the class returned by
    	// getAlarmServiceClass.
    	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	
    	return intent;
    }
    
    /**
     * Return the service class used for the alarm. Default is free version
     * @return
     */
    @SuppressWarnings("static-method")
	public Class<? extends AlarmListener> getAlarmServiceClass()
    {
    	return AlarmListener.class;
    }
    
    /**
     * Create the notification service associated to the given model
     * @param model
     * @return
     */
    public Intent createIntentForNotification(JVBDAlarmModel model)
    {
    	Intent intent = new Intent(getBaseContext(), getNotificationServiceClass());
    	// The bedtime travels as epoch milliseconds under the extra key "1". The receiving side
    	// has to read the same key as a long.
    	intent.putExtra("1", model.getHourGoToBed().getMillis());
    	return intent;
    }
    
    /**
     * Return the service class used for the alarm. Default is free version
     * @return
     */
    @SuppressWarnings("static-method")
	protected Class<? extends NotificationListener> getNotificationServiceClass()
    {
    	return NotificationListener.class;
    }
    
    public static void informAlarmStateChanged()
    {
    	// Cancel the notification if the alarm was cancelled
    	if(!JVBDModel.isAlarmActivated())
    		instance.cancelPermanentNotification();
	}

    
	/**
	 * Set the normal state alarm notification
	 */
	public void showPermanentNotification(JVBDAlarmModel model)
	{
		boolean alreadyAwakeActionVisible = isAlreadyAwakeActionVisible(model);
		
		// If the button should be displayed
		if (alreadyAwakeActionVisible)
			displayAlreadyAwakeNotification(model);
		// Else: normal notification view
		else 
			displayAlarmInfosNotification(model);
	}
    
    /**
     * Display the permanent icon about the alarm state
     * @param model
     */
    public void displayAlarmInfosNotification(JVBDAlarmModel model)
    {
    	DateTime alarmTime = model.getAlarmDateTime();
    	
    	new AlarmNotifyService(model, getResources().getString(R.string.nextAlarm), 
    			AlarmNotifyService.buildTextDateAndTime(model)).showNotification();    	
    }
	
	/**
	 * Build the text that will display in a notification. Display the hour and the name of the day.
	 * @param model
	 * @return
	 */
	public static String printHourAndDay(JVBDAlarmModel model)
	{
		return printHour(model.getAlarmDateTime()) + " (" + JVBDHelper.getCurrentDayText(model.getAlarmDateTime()) + ")";
	}
    
    /**
     * Display the notification to the user askign him if he is already awake
     * @param model
     */
    private void displayAlreadyAwakeNotification(JVBDAlarmModel model)
    {    		   	
    	// Load the custom view and set texts
    	RemoteViews contentViewButton = new RemoteViews(getPackageName(),R.layout.custom_notification);
    	contentViewButton.setTextViewText(R.id.alreadyAwakeNotificationHour, printHourAndDay(model));
    	// If a name should be displayed or not
    	if (model.getName() != null)
    		contentViewButton.setTextViewText(R.id.alreadyAwakeNotificationAlarmName, model.getName());

	    // Set the action on the button and link to intent
	    Intent intentAlreadyAwake = new Intent(instance, instance.getReceiverNotificationActions());
	    intentAlreadyAwake.setAction(AlarmNotificationButtonsReceiver.getAlreadyAwakeAction());
	    // The request code is the current time truncated to int, so each build gets its own
	    // PendingIntent and does not overwrite one from an earlier notification.
	    PendingIntent pIntentAlreadyAwake = PendingIntent.getBroadcast(instance, (int) System.currentTimeMillis(), intentAlreadyAwake, PendingIntent.FLAG_UPDATE_CURRENT);
	    contentViewButton.setOnClickPendingIntent(R.id.alreadyAwakeNotificationButton, pIntentAlreadyAwake);

	    // Build the notification action on click
	    Intent intentOpenApp = getPackageManager().getLaunchIntentForPackage(getPackageName());
	    // Request code 0 and no flags mean an existing matching PendingIntent for the launch
	    // intent is reused as it is.
	    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intentOpenApp, 0);
	    
	    // Build the notification
	    Notification notification = new NotificationCompat.Builder(instance)
	    .setWhen(System.currentTimeMillis())
	    .setSmallIcon(R.drawable.notif)
	    .setContent(contentViewButton)
	    .setContentIntent(contentIntent)
	    .build();

	    // Prevent the notification from being cleared by the user
	    notification.flags |= Notification.FLAG_NO_CLEAR;

	    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	    // Posted under the same id as the notification that cancelPermanentNotification removes,
	    // so it replaces the alarm info view instead of adding a second icon.
	    notificationManager.notify(AlarmNotifyService.PERMANENT_NOTIFICATION_ID, notification);
    }
    
	/**
	 * Get the pending intent used to periodically validate and display the alarm notification when needed
	 * @return
	 */
	private static PendingIntent getRepeatingAlarmValidatorPendingIntent()
	{
		// Build the intent
		Intent intent = new Intent(instance, instance.getAlarmTriggerReceiver());
	    // The request code Integer.MAX_VALUE and an intent with no extras make this PendingIntent
	    // match the one used to schedule, so cancelRepeatingValidator can cancel it by rebuilding
	    // it here. FLAG_UPDATE_CURRENT reuses any existing PendingIntent rather than creating a
	    // second one.
	    return PendingIntent.getBroadcast(instance, Integer.MAX_VALUE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/**
	 * Check the timing for the repeating alarm validator
	 * @param model
	 * @param intervalTime
	 * @return
	 */
	private static boolean isTimingAllowedForRefreshing(JVBDAlarmModel model, long intervalTime)
	{
		// The validator is armed only if the alarm still lies more than one interval plus five
		// minutes ahead. With a 30 minute interval and an alarm at 07:00, it is refused from 06:25
		// on, so no repeat can fire in the last minutes before the alarm.
		return model.isAlarmActivated() && model.getAlarmDateTime() != null 
				&& model.getAlarmDateTime().minusMinutes(5).isAfter(DateTime.now().plusMillis((int) intervalTime));
	}
	
	/**
	 * Set the repeating alarm each x minute to display the alarm notification when need to
	 * @param model Model object
	 */
	public void setRepeatingAlarmValidator(JVBDAlarmModel model)
	{
		// The same value is used for the first delay and the repeat period, and it is also the
		// margin checked in isTimingAllowedForRefreshing.
		long intervalTime = AlarmManager.INTERVAL_HALF_HOUR;
		
		// Bind the notification in the capability of the phone
		if(model != null && isTimingAllowedForRefreshing(model, intervalTime))
		{
	        // The inexact elapsed-realtime schedule lets the system batch wakeups, so the actual
	        // firing times can drift from exact 30 minute steps.
	        AlarmManagerHelper.setElapsedRealTimeInexactRepeatingAlarmManager(instance, intervalTime, intervalTime, getRepeatingAlarmValidatorPendingIntent());
		}
		// Else should not refresh
        else
        {
        	// A refused model cancels any validator left from an earlier alarm, so a stale one
        	// does not keep firing.
        	cancelRepeatingValidator();
        }
	}
	
	/**
	 * Cancel the repeating alarm validator service
	 */
	protected void cancelRepeatingValidator()
	{
		AlarmManager alarmManager = (AlarmManager)instance.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(getRepeatingAlarmValidatorPendingIntent());		
	}
	
	/**
	 * Return the list of available parameters for this application version
	 * @return
	 */
	public EnumParameters[] getParametersList()
	{
		return new EnumParameters[] {EnumParameters.ALARM_TITLE, EnumParameters.ALARM_RINGTONE, EnumParameters.ALARM_RINGTONE_VOLUME,
				EnumParameters.PERSONALIZED_PROGRAM_TITLE, EnumParameters.GENDER, EnumParameters.AGE, EnumParameters.SIZE, 
				EnumParameters.WEIGHT, EnumParameters.CYCLES_INTERVAL, EnumParameters.MY_PERSONNALIZED_PROGRAM,
				EnumParameters.TIME_TO_FALL_ASLEEP, EnumParameters.SLEEP_CYCLE_DURATION, EnumParameters.ERASE_PROGRAM};
	}	
	
	
	/**
	 * Get the duration of a sleep cycle
	 * @return
	 */
	public static int getNbHourPerCycles()
	{
		// Despite the name, the default 90 is used as a cycle length in minutes.
		return getIntPreference(Constants.PREFERENCES_NB_MINUTES_PER_CYCLES, 90);
	}
	
	/**
	 * Get the number of minutes needed for falling asleep
	 * @return
	 */
	public static int getNbMinutesForFallingAsleep()
	{
		// The default is 15 minutes when no value is stored.
		return getIntPreference(Constants.PREFERENCES_TIME_FOR_FALLING_ASLEEP, 15);
	}
	
	/**
	 * Save the sleep quality given by the user
	 * @param idSQLite
	 * @param sleepQualityModel
	 */
	public boolean saveSleepQuality(int idSQLite, SleepQualityModel sleepQualityModel)
	{
		return getDbHelper().completeWithSleepQuality(idSQLite, sleepQualityModel);
	}
	
	/**
	 * Get the user preference for the interval of cycles he wants
	 * @return
	 */
	public static EnumCyclesInterval getCycleIntervalPrefernce()
	{
		// valueOf throws if the stored string is not a constant name of EnumCyclesInterval. The
		// default applies only when the key is absent.
		return EnumCyclesInterval.valueOf(getStringPreference(Constants.PREFERENCES_CYCLES_INTERVAL, EnumCyclesInterval.THREE_TO_SIX.toString()));
	}
			
	/**
	 * Launch the given class
	 * @param activityClass
	 */
	public static void startActivity(Class<?> activityClass)
	{
		Intent intent = new Intent(instance, activityClass);
		// Start the activity in a new task
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The application context has no task, so NEW_TASK is required to start an activity from
		// it.
		instance.startActivity(intent);
	}
	
	/**
	 * Modify the program data when the user changed the cycle duration and interval settings
	 */
	public static void modifySleepCycles()
	{
		// Modify data
		if(isProgramInProgress())
		{
			SleepCyclesModifier modifier = new SleepCyclesModifier();		
			modifier.execute();
		}
	}
	
	/**
	 * Check if the user is on a progam or not
	 * 
	 * @return true if user is on a program
	 */
	public static boolean isProgramInProgress()
	{
		// A missing program day reads as -1, which is below 10, so a user who never saved a day
		// counts as being in a program.
		return getIntPreference(Constants.PREFERENCES_PROGRAM_DAY) < getTotalNbDaysProgram();
	}
	
	/**
	 * Return the total number of days for a sleep program
	 */
	public static int getTotalNbDaysProgram()
	{
		// The program length is fixed at 10 days and is used as the upper bound in
		// isProgramInProgress.
		return 10;
	}
	
	public static int getUserAge()
	{
		int age = getIntPreference(Constants.PREFERENCES_USER_BIRTH);
		
		// If no age given
		if (age <= 0)
			age = -1;
		// Else calculate the difference
		else
			age = DateTime.now().getYear() - age;
		
		return age;
	}
	
	
	/**
	 * Check if the button "I am already awake" should be shown or not
	 * @param model
	 * @return
	 */
	public static boolean isAlreadyAwakeActionVisible(JVBDAlarmModel model)
	{
		// Check if the wake up hour is less than 4 hours away and if there is an active program
		return model.getAlarmDateTime().minusHours(Constants.ALREADY_AWAKE_VISIBLE_HOUR_BEFORE_ALARME).isBefore(DateTime.now()) && isProgramInProgress();
	}
	
	/**
	 * Delete the alarm from SQLite if required, desactivate the alarm and cancel any possible alarms/notifications
	 * 
	 * @param sqlite delete in SQLite? 
	 */
	public static void deleteAlarmModel(boolean sqlite)
	{
		// Cancel any existing alarms
		instance.cancelAlarm();
		// Desactivate the alarm
		JVBDModel.setAlarmActivated(false);
		// If required, delete in SQLite
		if(sqlite)
			deleteInSQLite();
	}
	
	/**
	 * Delete an entry in SQLite using the stored sleep quality ID (if any) in its associated model 
	 */
	public static void deleteInSQLite()
	{
		deleteInSQLite(JVBDModel.getIdSQLiteSleepQuality());		
	}
	
	/**
	 * Delete an entry in the SQLite database
	 * 
	 * @param id ID of the entry
	 */
	public static void deleteInSQLite(long id)
	{
		getDbHelper().delete(id);
	}
	
	
	/**
	 * Get the database helper (unique instance of SQLite connection)
	 * @return
	 */
	public static SleepQualityDBHelper getDbHelper()
	{
		return dbHelper;
	}
	
	public static int getUserSizeInCm()
	{
		boolean isSizeInFeet = getBooleanPreference(Constants.PREFERENCES_IS_SIZE_IN_FEET);
		int size = getIntPreference(Constants.PREFERENCES_USER_SIZE);
		
		if(isSizeInFeet)
			size = (int) Math.round(JVBDHelper.toCentimeters(size));
		
		return size;
	}
	
	public static int getUserWeightInKg()
	{
		boolean isWeightInPounds = getBooleanPreference(Constants.PREFERENCES_IS_WEIGHT_IN_POUNDS);
		int weight = getIntPreference(Constants.PREFERENCES_USER_WEIGHT);
		
		if(isWeightInPounds)
			weight = (int) Math.round(JVBDHelper.toKilograms(weight));
		
		return weight;
	}
	
	/**
	 * Get the main activity class
	 * @return
	 */
	public abstract Class<? extends Activity> getMainActivity();
	

	/**
	 * Get the class in charge of catching the alarm to display the correct notification
	 * @return
	 */
	public abstract Class<? extends BroadcastReceiver> getAlarmTriggerReceiver();
	
	/**
	 * Get the receiver for the notification actions
	 * @return
	 */
	public Class<? extends AlarmNotificationButtonsReceiver> getReceiverNotificationActions()
	{
		return AlarmNotificationButtonsReceiver.class;
	}

	/**
	 * Get the debug database for the alarm itself 
	 * @return
	 */
	public IDebuggeableDB getDbDebug(boolean isSleepQuality)
	{
		return getDbHelper();
	}
	
	/**
	 * Open the Google Play page and load the premium version page
	 */
	public static void goToPremiumGooglePlayPage()
	{
		try{
	    	Intent intent = new Intent(Intent.ACTION_VIEW);
	    	// The store intent fails on devices with no app that handles market links. The catch
	    	// below turns that into a toast.
	    	intent.setData(Uri.parse("market://details?id=com.ralsato.jevaisbiendormirpremium"));
	    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    instance.startActivity(intent);
		}catch(Exception e){
		    Toast toast = Toast.makeText(instance,  instance.getString(R.string.error_message), Toast.LENGTH_LONG);
		    toast.show();
		}
	}
	
	/**
	 * Open the Google Play page and load the free version page
	 */
	public static void goToFreeGooglePlayPage()
	{
		try{
	    	Intent intent = new Intent(Intent.ACTION_VIEW);
	    	intent.setData(Uri.parse("market://details?id=com.ralsato.jevaisbiendormir"));
	    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    instance.startActivity(intent);
		}catch(Exception e){
		    Toast toast = Toast.makeText(instance,  instance.getString(R.string.error_message), Toast.LENGTH_LONG);
		    toast.show();
		}
	}
	
	/**
	 * Open the Google Play page of this application (free version)
	 */
	public void goToApplicationGooglePlayPage()
	{
		goToFreeGooglePlayPage();
	}
	
	public static void handleDialogRateApplication(final Context context)
	{
		// -1 means rating is switched off for good, and both "no" and "rate" store it. The default
		// of 0 treats a fresh install as a counter at zero.
		int nbUse = getIntPreference(Constants.PREFERENCES_NB_APPLICATION_USE, 0);
		// If rating is activated
		if(nbUse != -1)
		{
			// Display the dialog only once the use counter reaches NB_USE_AFTER_PROMPTING_RATE_DIALOG
			if(nbUse >= Constants.NB_USE_AFTER_PROMPTING_RATE_DIALOG)
			{
				// Reset the counter
				savePreference(Constants.PREFERENCES_NB_APPLICATION_USE, 0);
				
				final IDialogListener answerListener = new IDialogListener() {
					
					@Override
					public void answerGiven(int idButton)
					{
						// Never again: the user does not want to rate
						if(idButton == DialogInterface.BUTTON_NEGATIVE)
						{
							savePreference(Constants.PREFERENCES_NB_APPLICATION_USE, -1);
						}
						// Rate application wanted: start the Google Play
						else if (idButton == DialogInterface.BUTTON_POSITIVE)
						{
							savePreference(Constants.PREFERENCES_NB_APPLICATION_USE, -1);
							instance.goToApplicationGooglePlayPage();
						}
						// Do nothing: just reset the counter in order to ask again if the "remind later" option was chosen
						else
						{
							// "Remind later" sets the counter to 0 again, so the dialog comes back
							// after another four uses.
							savePreference(Constants.PREFERENCES_NB_APPLICATION_USE, 0);
						}
					}
				};
				
				// Ask for the application rate after 1.5 seconds
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					public void run()
					{
						// The context passed in is used 1.5 seconds later. If the activity has
						// finished by then, showing the dialog may fail.
						JVBDHelper.displayQuestionsDialog(context, context.getString(R.string.rateText, context.getString(R.string.app_name)), 
								answerListener, context.getString(R.string.rta_dialog_no), 
								context.getString(R.string.rta_dialog_cancel), context.getString(R.string.rta_dialog_ok));
					}
				}, 1500);
			}
			// Else, simply increment the counter
			else
			{
				savePreference(Constants.PREFERENCES_NB_APPLICATION_USE, nbUse + 1);
			}				
		}
	}
	
	public static int getThemeTextColor(Context context)
	{
		return getDataTypedValue(context, android.R.attr.textColor);
	}
	
	public static int getThemeTextColorPrimary(Context context)
	{
		return getDataTypedValue(context, android.R.attr.textColorPrimary);
	}
	
	private static int getDataTypedValue(Context context, int attr)
	{
		TypedValue typedvalueattr = new TypedValue();
		// resolveAttribute with true follows references. data holds the resolved value, which for
		// a colour attribute is the packed colour. If the attribute is not resolved, data keeps
		// its initial 0.
		context.getTheme().resolveAttribute(attr, typedvalueattr, true);
		return typedvalueattr.data;
	}
	
	/**
	 * Get the alarm model
	 * @return
	 */
	public JVBDAlarmModel getAlarm()
	{
		return JVBDModel.getAlarmModel();
	}
	
	/**
	 * Reload the remoteviews
	 */
	public static void refreshWidget()
	{
		Intent intent = new Intent(instance, JVBDWidgetProvider.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		// Sends the ids of every placed widget of this provider, so all of them are refreshed. An
		// empty array means none are placed.
		int[] ids = AppWidgetManager.getInstance(instance).getAppWidgetIds(new ComponentName(instance, JVBDWidgetProvider.class));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		instance.sendBroadcast(intent);
	}
}
