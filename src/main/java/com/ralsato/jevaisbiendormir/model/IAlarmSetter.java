package com.ralsato.jevaisbiendormir.model;

import com.ralsato.jevaisbiendormir.EnumTypeOfWakeUp;

/**
 * Implemented by fragments that set an alarm, so they can be matched by wake-up type.
 */
public interface IAlarmSetter {

	/**
	 * Get the type of the alarm
	 * @return {@link EnumTypeOfWakeUp}
	 */
	public EnumTypeOfWakeUp getType();
}
