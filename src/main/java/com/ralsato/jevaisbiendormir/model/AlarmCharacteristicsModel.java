package com.ralsato.jevaisbiendormir.model;

import org.joda.time.DateTime;

/**
 * Settings used to compute an alarm: cycle count, cycle and fall-asleep durations, wakeup time,
 * and whether the time is a wakeup or a bedtime.
 */
public class AlarmCharacteristicsModel 
{
	private int nbCycles;
	private int sleepCycleTime; // The duration of one sleep cycle
	private int timeToFallAsleep; // The time to fall asleep
	private DateTime wakeupTime;
	private boolean isWakeupFragment;

	/**
	 * Initializes a new instance of the {@link AlarmCharacteristicsModel} class.
	 */
	public AlarmCharacteristicsModel(int nbCycles, int sleepCycleTime, int timeToFallAsleep, DateTime wakeupTime, boolean isWakeupFragment)
	{
		this.nbCycles = nbCycles;
		this.sleepCycleTime = sleepCycleTime;
		this.timeToFallAsleep = timeToFallAsleep;
		this.wakeupTime = wakeupTime;
		this.isWakeupFragment = isWakeupFragment;
	}

	/**
	 * Gets the nb cycles.
	 *
	 * @return the nb cycles
	 */
	public int getNbCycles() {
		return nbCycles;
	}

	/**
	 * Sets the nb cycles.
	 *
	 * @param nbCycles the new nb cycles
	 */
	public void setNbCycles(int nbCycles) {
		this.nbCycles = nbCycles;
	}

	/**
	 * Gets the sleep cycle time.
	 *
	 * @return The time of a sleep cycle
	 */
	public int getSleepCycleTime() {
		return sleepCycleTime;
	}

	/**
	 * Sets the sleep cycle time.
	 *
	 * @param sleepCycleTime the new sleep cycle time
	 */
	public void setSleepCycleTime(int sleepCycleTime) {
		this.sleepCycleTime = sleepCycleTime;
	}

	/**
	 * Gets the time to fall asleep.
	 *
	 * @return the time to fall asleep
	 */
	public int getTimeToFallAsleep() {
		return timeToFallAsleep;
	}

	/**
	 * Sets the time to fall asleep.
	 *
	 * @param timeToFallAsleep the new time to fall asleep
	 */
	public void setTimeToFallAsleep(int timeToFallAsleep) {
		this.timeToFallAsleep = timeToFallAsleep;
	}

	/**
	 * Gets the wakeup time.
	 *
	 * @return the wakeup time
	 */
	public DateTime getWakeupTime() {
		return wakeupTime;
	}

	/**
	 * Sets the wakeup time.
	 *
	 * @param wakeupTime the new wakeup time
	 */
	public void setWakeupTime(DateTime wakeupTime) {
		this.wakeupTime = wakeupTime;
	}

	/**
	 * Get if the alarm is for a wakup time or a go to bed time.
	 * @return true if the alarm fragment is for wake up, false if it is for go to bed
	 */
	public boolean isWakeupFragment() 
	{
		return isWakeupFragment;
	}

	/**
	 * Sets if the fragment is for wake up or go to bed
	 * @param isWakeupFragment true for wake up, false for go to bed
	 */
	public void setWakeupFragment(boolean isWakeupFragment)
	{
		this.isWakeupFragment = isWakeupFragment;
	}
}
