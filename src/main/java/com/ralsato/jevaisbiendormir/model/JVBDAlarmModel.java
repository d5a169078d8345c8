package com.ralsato.jevaisbiendormir.model;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.EnumCycles;
import com.ralsato.jevaisbiendormir.EnumTypeOfWakeUp;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.activities.MainActivity;
import com.ralsato.jevaisbiendormir.common.SleepQualityDBHelper;
import com.ralsato.jevaisbiendormir.fragments.AlarmSetterFragment;

import org.joda.time.DateTime;

/**
 * Class containing the model of the app.
 * As an alarm, it contain the factors that are used to set it.
 *
 */
public class JVBDAlarmModel {

	/**
	 * Lazily loaded from preferences on first access; every getter and setter below goes through
	 * checkInitialization.
	 */
	private boolean isInitialized = false;
	private boolean isAlarmActivated;
	private EnumCycles selectedCycle;
	private DateTime alarmDateTime;
	private EnumTypeOfWakeUp wakeUpType;
	private long idSQLiteSleepQuality;
	private String name = null;
	
	/**
	 * Runs only once until setInitialized(false) forces a reload from preferences.
	 */
	public void init(){
		if (!isInitialized){
			this.isAlarmActivated = JVBDApplication.getBooleanPreference(String.valueOf(Constants.PREFERENCES_IS_ALARM_ACTIVATED));
			String stringCycle = JVBDApplication.getStringPreference(String.valueOf(Constants.PREFERENCES_USED_CYCLE));
			// An empty stored string means no cycle was chosen, so the field stays null.
			this.selectedCycle =  TextUtils.isEmpty(stringCycle) ? null : EnumCycles.valueOf(stringCycle);
			long millis = JVBDApplication.getLongPreference(String.valueOf(Constants.PREFERENCES_ALARM_TIME_IN_MILLIS));
			// A negative stored value means no alarm time, and the field stays null.
			this.alarmDateTime = millis >=0 ? new DateTime(millis) : null;
			this.idSQLiteSleepQuality = JVBDApplication.getLongPreference(String.valueOf(Constants.PREFERENCES_ALARM_SQLITE_ID));
			String stringWakeUpType = JVBDApplication.getStringPreference(String.valueOf(Constants.PREFERENCES_USED_TYPE_OF_WAKE_UP));
			this.wakeUpType =  TextUtils.isEmpty(stringWakeUpType) ? null : EnumTypeOfWakeUp.valueOf(stringWakeUpType);
			this.isInitialized = true;
		}
	}
	
	public boolean isAlarmActivated(){
		checkInitialization();
		return isAlarmActivated;
	}

	protected void checkInitialization() {
		if (!isInitialized){
			init();
		}
	}

	/**
	 * Set if the alarm is activated or not
	 * @param isAlarmActivated alarm is activated or not
	 * @return true if the boolean has been modified
	 */
	public boolean setAlarmActivated(final boolean isAlarmActivated){
		checkInitialization();
		boolean hasChanged = false;
		if (this.isAlarmActivated != isAlarmActivated){
			this.isAlarmActivated = isAlarmActivated;
			savePreference(isAlarmActivated, String.valueOf(Constants.PREFERENCES_IS_ALARM_ACTIVATED));
			hasChanged = true;
		}
		return hasChanged;
	}
	
	public EnumCycles getCycle(){
		checkInitialization();
		return selectedCycle;
	}

	/**
	 * Set the selected cycle comming to the user
	 * @param selectedCycle 
	 * @return true if selectedCycle has been modified
	 */
	public boolean setCycle(final EnumCycles selectedCycle){
		checkInitialization();
		boolean hasChanged = false;
		// Enum identity comparison; passing null when a cycle is set throws on toString before
		// saving.
		if (this.selectedCycle != selectedCycle){
			this.selectedCycle = selectedCycle;
			savePreference(selectedCycle.toString(), String.valueOf(Constants.PREFERENCES_USED_CYCLE));
			hasChanged = true;
		}
		return hasChanged;
	}
	
	public DateTime getAlarmDateTime() {
		checkInitialization();
		return this.alarmDateTime;
	}
	
	/*
	 * Set the time of the alarm
	 */
	public boolean setAlarmDateTime(final DateTime alarmDateTime) {
		checkInitialization();
		boolean hasChanged = false;
		// Always saves when no time was stored yet; a null argument throws on getMillis.
		if (this.alarmDateTime==null || !this.alarmDateTime.equals(alarmDateTime)){
			this.alarmDateTime = alarmDateTime;
			savePreference(alarmDateTime.getMillis(), String.valueOf(Constants.PREFERENCES_ALARM_TIME_IN_MILLIS));
			hasChanged = true;
		}
		return hasChanged;
	}
	
	public EnumTypeOfWakeUp getTypeOfWakeUp(){
		checkInitialization();
		return wakeUpType;
	}
	
	/**
	 * The user can choose to wake up on the alarm time or at this time go to sleep in order to get up after the next woken up period
	 * @param wakeUpType {@link EnumTypeOfWakeUp} type of the alarm
	 * @return true if wakeUpType has been modified
	 */
	public boolean setTypeOfWakeUp(EnumTypeOfWakeUp wakeUpType){
		checkInitialization();
		boolean hasChanged = false;
		// Passing null when a type is set throws on toString before saving.
		if (this.wakeUpType != wakeUpType){
			this.wakeUpType = wakeUpType;
			savePreference(wakeUpType.toString(), String.valueOf(Constants.PREFERENCES_USED_TYPE_OF_WAKE_UP));
			hasChanged = true;
		}
		return hasChanged;
	}
	
	/**
	 * Get the fragment with the alarm set page displayed
	 * @return fragment where the alarm is set
	 */
	public AlarmSetterFragment getFragmentWhereAlarmIsSet() {
		for (Fragment currentFragment : MainActivity.fragments) {
			// Reads wakeUpType without checkInitialization, so it may be null before init.
			if (currentFragment instanceof AlarmSetterFragment && ((IAlarmSetter) currentFragment).getType() == wakeUpType) {
				return (AlarmSetterFragment) currentFragment;
			}
		}
		return null;
	}
		
	/**
	 * The String is the preference key; the overloads keep value type and key order in one place.
	 */
	protected void savePreference(boolean value, String preferenceFlag){
		JVBDApplication.savePreference(preferenceFlag, value);
	}
	
	protected void savePreference(String value, String preferenceFlag){
		JVBDApplication.savePreference(preferenceFlag, value);
	}
	
	protected void savePreference(long value, String preferenceFlag){
		JVBDApplication.savePreference(preferenceFlag, value);
	}

	/**
	 * Passing false makes the next access reload every field from preferences.
	 */
	public void setInitialized(boolean isInitialized) {
		this.isInitialized = isInitialized;
	}
	
	/**
	 * Get the notification time, 30 minutes before the hour to go to bed
	 * @return {@link DateTime} of the notification
	 */
	public DateTime getNotificationTime(){
		// Requires a selected cycle; a null cycle throws here.
		return getHourGoToBed().minusMinutes(Constants.NB_MINUTES_FOR_NOTIFICATION_BEFORE_GO_TO_BED);
	}
	
	/**
	 * Get the notification time, 30 minutes before the hour to go to bed, thanks to an alarm time
	 * @param alarmTime 
	 * @return {@link DateTime} of the notification
	 */
	public DateTime getNotificationTime(final DateTime alarmTime){
		return getHourGoToBed(alarmTime).minusMinutes(Constants.NB_MINUTES_FOR_NOTIFICATION_BEFORE_GO_TO_BED);
	}
	
	/**
	 * Uses the stored fields directly without loading them first.
	 */
	public DateTime getHourGoToBed() {
		return this.selectedCycle.getHourGoToBed(alarmDateTime);
	}

	public DateTime getHourGoToBed(DateTime dateWhenSleep) {
		return this.selectedCycle.getHourGoToBed(dateWhenSleep);
	}
	
	public long getId() {
		return getIdSQLiteSleepQuality();
	}
	
	public long getIdSQLiteSleepQuality() {
		checkInitialization();
		return idSQLiteSleepQuality;
	}
	
	public boolean setIdSQLiteSleepQuality(long idSQLiteSleepQuality) {
		checkInitialization();
		boolean hasChanged = false;
		if (this.idSQLiteSleepQuality != idSQLiteSleepQuality){
			this.idSQLiteSleepQuality = idSQLiteSleepQuality;
			savePreference(idSQLiteSleepQuality, String.valueOf(Constants.PREFERENCES_ALARM_SQLITE_ID));
			hasChanged = true;
		}
		return hasChanged;
	}

	/**
	 * Save alarm characteristics bean in SQLite
	 */
	public void saveInSQLite() {
		if (JVBDApplication.isProgramInProgress()){
			final SleepQualityDBHelper sleepQualityDB = JVBDApplication.getDbHelper();
			// Requires a selected cycle, since getCycle() is dereferenced.
			AlarmCharacteristicsModel alarmChararcteristics = new AlarmCharacteristicsModel(getCycle().getNbOfCycles(), 
					JVBDApplication.getNbHourPerCycles(), JVBDApplication.getNbMinutesForFallingAsleep(), 
					getAlarmDateTime(), getTypeOfWakeUp() == EnumTypeOfWakeUp.I_LL_WAKE_UP_AT);
			long id = sleepQualityDB.addAlarmCharacteristics(alarmChararcteristics);
			setIdSQLiteSleepQuality(id);
		} else {
			// No row is created, so the alarm holds no row id that a delete could reach.
			setIdSQLiteSleepQuality(-1);
		}
	}

	public String getName(){
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
