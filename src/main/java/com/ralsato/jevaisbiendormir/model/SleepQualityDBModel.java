/*
 * Mutable bean holding one sleep record: the row id, the reported quality, an optional earlier
 * wake time, the cycle count, the time to fall asleep, the cycle length and the wake-up time. It
 * is filled either through the full constructor or through its setters.
 */
package com.ralsato.jevaisbiendormir.model;

import org.joda.time.DateTime;

public class SleepQualityDBModel {
	
	private long id;
	private EnumSleepQuality sleepQuality;
	/**
	 * Null when the user did not wake before the alarm; the adapter then leaves out the
	 * parenthesised time.
	 */
	private DateTime wokeUpBeforeAlarmTime;
	/**
	 * These are boxed Short, so they can stay null when a value is absent. Unboxing a null one
	 * into a short throws.
	 */
	private Short nbCycles;
	private Short timeToFallAsleep;
	private Short cycleTime;
	private DateTime wakeupTime;

	/**
	 * Leaves id at zero and every object field null, ready to be filled through the setters.
	 */
	public SleepQualityDBModel(){	}
	
	public SleepQualityDBModel(long id, EnumSleepQuality sleepQuality, DateTime wokeUpBeforeAlarmTime, Short nbCycles, Short timeToFallAsleep, Short cycleTime, DateTime wakeupTime){
		this.id = id;
		this.sleepQuality = sleepQuality;
		this.wokeUpBeforeAlarmTime = wokeUpBeforeAlarmTime;
		this.nbCycles = nbCycles;
		this.timeToFallAsleep = timeToFallAsleep;
		this.cycleTime = cycleTime;
		this.wakeupTime = wakeupTime;
	}
	
	public EnumSleepQuality getSleepQuality() {
		return sleepQuality;
	}
	public void setSleepQuality(EnumSleepQuality sleepQuality) {
		this.sleepQuality = sleepQuality;
	}
	public DateTime getWokeUpBeforeAlarmTime() {
		return wokeUpBeforeAlarmTime;
	}
	public void setWokeUpBeforeAlarmTime(DateTime wokeUpBeforeAlarmTime) {
		this.wokeUpBeforeAlarmTime = wokeUpBeforeAlarmTime;
	}
	public Short getNbCycles() {
		return nbCycles;
	}
	public void setNbCycles(Short nbCycles) {
		this.nbCycles = nbCycles;
	}
	public Short getTimeToFallAsleep() {
		return timeToFallAsleep;
	}
	public void setTimeToFallAsleep(Short timeToFallAsleep) {
		this.timeToFallAsleep = timeToFallAsleep;
	}
	public Short getCycleTime() {
		return cycleTime;
	}
	public void setCycleTime(Short cycleTime) {
		this.cycleTime = cycleTime;
	}
	public DateTime getWakeupTime() {
		return wakeupTime;
	}
	public void setWakeupTime(DateTime wakeupTime) {
		this.wakeupTime = wakeupTime;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
}
