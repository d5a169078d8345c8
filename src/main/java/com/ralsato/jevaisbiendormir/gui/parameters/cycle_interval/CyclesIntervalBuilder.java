/*
 * Parameter row for the sleep-cycle interval. getValue turns the stored interval into its interval
 * string, defaulting to THREE_TO_SIX when the preference is null. clicked launches
 * CycleIntervalChooserActivity from the parameters screen, and that activity saves the choice.
 */
package com.ralsato.jevaisbiendormir.gui.parameters.cycle_interval;

import android.content.Intent;

import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.activities.ParametersActivity;
import com.ralsato.jevaisbiendormir.gui.parameters.EnumCyclesInterval;
import com.ralsato.jevaisbiendormir.gui.parameters.RowParameterBuilder;

public class CyclesIntervalBuilder extends RowParameterBuilder
{
	@Override
	public String getValue()
	{
		String cyclesInterval = JVBDApplication.getStringPreference(getPreferencesTag());
		
		// valueOf throws for a string that names no constant, so the stored value must come from
		// the enum.
		return cyclesInterval != null ? EnumCyclesInterval.valueOf(cyclesInterval).getIntervalString() : EnumCyclesInterval.THREE_TO_SIX.getIntervalString();
	}
	
	@Override
	public void clicked()
	{
		Intent intent = new Intent(ParametersActivity.instance, CycleIntervalChooserActivity.class);
		ParametersActivity.instance.startActivityForResult(intent, 0);
	}

	@Override
	public String getPreferencesTag()
	{
		return Constants.PREFERENCES_CYCLES_INTERVAL;
	}
}
