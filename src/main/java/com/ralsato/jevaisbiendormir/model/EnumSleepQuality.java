/*
 * Three sleep-quality levels, each with a display string id and a factor that rises from 0 for
 * WELL to 1.25 and then 2.0 for worse nights.
 */
package com.ralsato.jevaisbiendormir.model;

import com.ralsato.jevaisbiendormirlibrary.R;

/**
 * The different type of sleep quality
 *
 */
public enum EnumSleepQuality 
{
	WELL(0f, R.string.iSleptWell), 
	NOT_SO_GOOD(1.25f, R.string.iSleptNotSoGood), 
	BAD(2.0f, R.string.iSleptBad);
	
	private final float factor;
	private final int stringId;
	
	EnumSleepQuality(float factor, int stringId)
	{
		this.factor = factor;
		this.stringId = stringId;
	}

	public float getFactor() 
	{
		return factor;
	}
	
	public int getStringId()
	{
		return stringId;
	}
}
