package com.ralsato.jevaisbiendormir.model;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Stored sleep-quality entries in insertion order; the "last" entry is the most recently added
 * one.
 */
public class AllStoredSleepQualityDBModel
{
	private final List<SleepQualityDBModel> listModel = new ArrayList<>();

	public void add(long id, EnumSleepQuality sleepQuality, DateTime wokeUpBeforeAlarm, short nbCycles, short timeToFallAsleep, short cycleTime, DateTime wakeupTime) 
	{
		listModel.add(new SleepQualityDBModel(id, sleepQuality, wokeUpBeforeAlarm, nbCycles, timeToFallAsleep, cycleTime, wakeupTime));
	}
	
	/**
	 * Gets the last number minutes slept.
	 *
	 * @return the last number minutes slept or -1 if there is no stored entry
	 */
	public int getLastNbMinutesSlept()
	{
		return getNbMinutesSlept(listModel.size() - 1);
	}
	
	/**
	 * Gets the minutes time awake before the alarm.
	 *
	 * @return the minutes time awake before the alarm
	 */
	public int getMinutesTimeAwakeBeforeAlarm()
	{
		DateTime timeBeforeAlarm = null;
		
		if(!listModel.isEmpty())
		{
			timeBeforeAlarm = listModel.get(listModel.size() - 1).getWokeUpBeforeAlarmTime();
		}		
		// Difference between the last wakeup time and the woke-up-before-alarm time, in whole
		// minutes truncated toward zero; 0 when empty or that time is null.
		return (int)(timeBeforeAlarm != null ? getLastWakeupTime().minus(timeBeforeAlarm.getMillis()).getMillis() / 60000 : 0);
	}
	
	/**
	 * Gets the minutes slept for the entry at the given position.
	 *
	 * @param index the position of the nb minutes to get
	 * @return the nb minutes slept or -1 if the index is out of range
	 */
	private int getNbMinutesSlept(int index)
	{
		int minutesSlept = -1;
		
		if(index >= 0 && index < listModel.size())
		{
			DateTime lastWakeup = listModel.get(index).getWakeupTime();
			// Example: 90-minute cycles times 5 cycles gives 450 minutes.
			int cyclesDuration = listModel.get(index).getCycleTime() * listModel.get(index).getNbCycles();
			DateTime lastGoToBEdTime = lastWakeup.minusMinutes(listModel.get(index).getTimeToFallAsleep() + cyclesDuration);
			// The round trip through DateTime gives back fall-asleep time plus cycle duration,
			// e.g. 15 plus 450 gives 465 minutes.
			minutesSlept = (int)Math.round((lastWakeup.getMillis() - lastGoToBEdTime.getMillis()) / 60000D);
		}
		
		return minutesSlept;
	}
	
	/**
	 * Gets the last quality sleep.
	 *
	 * @return the last quality sleep
	 */
	public EnumSleepQuality getLastQualitySleep()
	{
		EnumSleepQuality sleepQuality = null;
		if(!listModel.isEmpty())
		{
			sleepQuality = listModel.get(listModel.size() - 1).getSleepQuality();
		}
		return sleepQuality;
	}
	
	/**
	 * Gets the last wakeup time of the last awake.
	 *
	 * @return the last wakeup time
	 */
	public DateTime getLastWakeupTime()
	{
		DateTime wakeupTime = null;
		if(!listModel.isEmpty())
		{
			wakeupTime = listModel.get(listModel.size() - 1).getWakeupTime();
		}
		return wakeupTime;
	}

	/**
	 * Gets the list model.
	 *
	 * @return the list model
	 */
	public List<SleepQualityDBModel> getListModel() 
	{
		// Returns the internal list itself, so changes by callers alter this model.
		return listModel;
	}
	
	/**
	 * Size.
	 *
	 * @return the number of stored entries
	 */
	public int size()
	{
		return listModel.size();
	}
}
