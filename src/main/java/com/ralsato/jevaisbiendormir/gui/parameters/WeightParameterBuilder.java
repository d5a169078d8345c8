/*
 * Shows and edits the user's weight parameter row. getValue formats the stored weight with a unit
 * read from preferences. clicked opens a weight number picker with this object as its listener.
 * setImperialUnit records a unit in a static field, and doAdditionnalAction saves it and refreshes
 * the parameters screen only if one was recorded since the last click.
 */
package com.ralsato.jevaisbiendormir.gui.parameters;

import com.codetroopers.betterpickers.IPickerListener;
import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.activities.MainActivity;
import com.ralsato.jevaisbiendormir.activities.ParametersActivity;

public class WeightParameterBuilder extends RowParameterBuilder implements IPickerListener
{	
	/**
	 * Static, so a unit set on one instance is seen by any instance that later runs
	 * doAdditionnalAction; null means no unit was recorded since the last click.
	 */
	private static Boolean isImperialUnit = null;
	
	@Override
	public String getValue()
	{
		int weight = JVBDApplication.getIntPreference(getPreferencesTag());
		boolean isImperialUnit = JVBDApplication.getBooleanPreference(Constants.PREFERENCES_IS_WEIGHT_IN_POUNDS);
		
		// A weight of 0 or less shows "?"; 70 with the pounds preference set shows "70 lb".
		return weight <= 0 ? "?" : String.valueOf(weight) + (isImperialUnit ? " lb" : " kg");
	}
	
	@Override
	public void clicked()
	{
		// Reset so a unit from an earlier picker session is not saved again.
		isImperialUnit = null; // Initialization of the unit state
		NumberPickerBuilder npb = MainActivity.createCommonWeightPicker(ParametersActivity.instance.getSupportFragmentManager(), true);
		npb.setPickerListener(this);
		npb.show();
	}

	@Override
	public String getPreferencesTag()
	{
		return Constants.PREFERENCES_USER_WEIGHT;
	}

	@Override
	public void pickerValueChanged(boolean value) 
	{
		
	}

	@Override
	public void doAdditionnalAction() 
	{
		if(isImperialUnit != null)
		{
			JVBDApplication.savePreference(Constants.PREFERENCES_IS_WEIGHT_IN_POUNDS, isImperialUnit);
			ParametersActivity.instance.refreshGUI();
		}
	}

	@Override
	public void setImperialUnit(boolean isImperialUnit) 
	{
		WeightParameterBuilder.isImperialUnit = isImperialUnit;
	}
	
}
