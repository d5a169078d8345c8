/*
 * Parameter row for gender. getValue shows "?" until a gender preference exists, then the female
 * or male label chosen from the stored boolean. clicked opens ChangeGenderActivity from the
 * parameters screen.
 */
package com.ralsato.jevaisbiendormir.gui.parameters.gender;

import android.content.Intent;

import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.activities.ParametersActivity;
import com.ralsato.jevaisbiendormir.gui.parameters.RowParameterBuilder;
import com.ralsato.jevaisbiendormirlibrary.R;

public class GenderParameterBuilder extends RowParameterBuilder
{
	@Override
	public String getValue()
	{
		String s = null;
		// Checked first so the row shows "?" rather than a gender label while no choice has been
		// saved.
		if(!JVBDApplication.containsPreference(getPreferencesTag()))
		{
			s = "?";
		}
		else
		{
			boolean isFemale = JVBDApplication.getBooleanPreference(getPreferencesTag());
			s = isFemale ? JVBDApplication.getStringFromId(R.string.female) : JVBDApplication.getStringFromId(R.string.male);
		}		
		return s;
	}
	
	@Override
	public void clicked()
	{
		Intent intent = new Intent(ParametersActivity.instance, ChangeGenderActivity.class);
		ParametersActivity.instance.startActivityForResult(intent, 0);
	}

	@Override
	public String getPreferencesTag()
	{
		return Constants.PREFERENCES_USER_IS_FEMALE;
	}
}
