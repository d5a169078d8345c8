package com.ralsato.jevaisbiendormir.model;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ralsato.jevaisbiendormir.gui.IOnActivityResult;
import com.ralsato.jevaisbiendormir.gui.parameters.AgeParameterBuilder;
import com.ralsato.jevaisbiendormir.gui.parameters.EraseProgramParameter;
import com.ralsato.jevaisbiendormir.gui.parameters.IParameterValueView;
import com.ralsato.jevaisbiendormir.gui.parameters.IParameterView;
import com.ralsato.jevaisbiendormir.gui.parameters.PersonnalizedProgram;
import com.ralsato.jevaisbiendormir.gui.parameters.RingtoneBuilder;
import com.ralsato.jevaisbiendormir.gui.parameters.RingtoneVolumeBuilder;
import com.ralsato.jevaisbiendormir.gui.parameters.SizeParameterBuilder;
import com.ralsato.jevaisbiendormir.gui.parameters.SleepCycleDurationBuilder;
import com.ralsato.jevaisbiendormir.gui.parameters.TimeToFallAsleepBuilder;
import com.ralsato.jevaisbiendormir.gui.parameters.TitleBuilder;
import com.ralsato.jevaisbiendormir.gui.parameters.WeightParameterBuilder;
import com.ralsato.jevaisbiendormir.gui.parameters.cycle_interval.CyclesIntervalBuilder;
import com.ralsato.jevaisbiendormir.gui.parameters.gender.GenderParameterBuilder;
import com.ralsato.jevaisbiendormirlibrary.R;

/**
 * The different values of parameters of the program
 *
 */
public enum EnumParameters 
{
	/**
	 * Declaration order fixes the order of the rows; IParameterValueView builders also give the
	 * row's value and preference tag.
	 */
	ALARM_TITLE(R.string.alarm, TitleBuilder.class),
	ALARM_RINGTONE(R.string.ringtone, RingtoneBuilder.class),
	ALARM_RINGTONE_VOLUME(R.string.ringtoneVolume, RingtoneVolumeBuilder.class),
	PERSONALIZED_PROGRAM_TITLE(R.string.personnalizedProgram, TitleBuilder.class),
	CYCLES_INTERVAL(R.string.howMuchSleepCycleDoYouNeed, CyclesIntervalBuilder.class),
	GENDER(R.string.userInfosGender, GenderParameterBuilder.class),
	AGE(R.string.enterYourAge, AgeParameterBuilder.class),
	SIZE(R.string.userInfosSize, SizeParameterBuilder.class),
	WEIGHT(R.string.userInfosWeight, WeightParameterBuilder.class),
	MY_PERSONNALIZED_PROGRAM(R.string.personnalizedProgram, PersonnalizedProgram.class),
	TIME_TO_FALL_ASLEEP(R.string.timeToFallAsleep, TimeToFallAsleepBuilder.class),
	SLEEP_CYCLE_DURATION(R.string.sleepCycleDuration, SleepCycleDurationBuilder.class),
	ERASE_PROGRAM(R.string.reinitProgram, EraseProgramParameter.class);
	
	private final int idString;
	private final Class<? extends IParameterView> parameterViewClass;
	
	EnumParameters(int idString, Class<? extends IParameterView> parameterViewClass)
	{
		this.idString = idString;
		this.parameterViewClass = parameterViewClass;
	}
	
	public int getIdString()
	{
		return idString;
	}
	
	/**
	 * Gets the view of the parameter
	 * @param parent The parent view group
	 * @return the view of the parameter
	 */
	public View getView(ViewGroup parent)
	{		
		// Returns null when the builder class cannot be instantiated.
		IParameterView paramView = getParameterBuilder();
		return  paramView != null ? paramView.buildView(this, parent) : null;
	}
	
	/**
	 * Gets the parameter builder.
	 *
	 * @return the parameter builder, or null if it cannot be instantiated
	 */
	private IParameterView getParameterBuilder()
	{
		IParameterView view = null;
		try 
		{
			// Each call creates a fresh builder, so builders keep nothing between calls except in
			// static fields such as WeightParameterBuilder's.
			view = parameterViewClass.newInstance();
		}
		catch (InstantiationException | IllegalAccessException e) 
		{		
		}
		return view;
	}
	
	/**
	 * Gets the value of the parameter formatted to be shown to the user.
	 * @return the value of the parameter
	 */
	public String getValue()
	{
		IParameterView paramBuilder = getParameterBuilder();
		// Title rows and other builders without values return null.
		return paramBuilder instanceof IParameterValueView ? ((IParameterValueView)paramBuilder).getValue() : null;
	}
	
	/**
	 * Clicked on the parameter to manage value.
	 */
	public void clicked()
	{
		IParameterView paramBuilder = getParameterBuilder();
		if(paramBuilder instanceof IParameterValueView)
		{
			((IParameterValueView)paramBuilder).clicked();
		}
	}
	
	/**
	 * Gets the preferences tag associated to this parameters.
	 *
	 * @return the preferences tag associated to this parameters
	 */
	public String getPreferencesTag()
	{
		IParameterView parameterBuilder = getParameterBuilder();
		// An empty string, rather than null, for parameters that do not store a preference.
		return parameterBuilder instanceof IParameterValueView ? ((IParameterValueView)parameterBuilder).getPreferencesTag() : "";
	}
	
	/**
	 * Indicates if the value refers to a personnalized program parameter.
	 * @param parameter the parameter to test
	 * @return true if the parameter is a personnalized program parameter.
	 */
	public static boolean isPersonnalizedProgramValue(EnumParameters parameter)
	{
		// These four parameters make up the personalized program and get their own confirmation
		// text.
		return parameter == SLEEP_CYCLE_DURATION || parameter == TIME_TO_FALL_ASLEEP || parameter == CYCLES_INTERVAL || parameter == MY_PERSONNALIZED_PROGRAM;
	}
	
	/**
	 * Gets the id string of the confirmation text to show when it's necessary to have a confirmation.
	 * 
	 * @param parameter the parameter to get the id confirmation text
	 * @return the id string for the parameter
	 */
	public static int getIdConfirmationText(EnumParameters parameter)
	{
		return isPersonnalizedProgramValue(parameter) ? R.string.areYouSureToModifyPersonnalizedProgram : R.string.sureYouWantModify;  
	}

	/**
	 * Does an additionnal action which is after the modification of the preference value.
	 */
	public void doAdditionnalAction()
	{
		IParameterView paramBuilder = getParameterBuilder();
		if(paramBuilder instanceof IParameterValueView)
		{
			((IParameterValueView)paramBuilder).doAdditionnalAction();
		}
	}
	
	/**
	 * Redirection of the result of activity.
	 * @param requestCode The integer request code originally supplied to startActivityForResult(), allowing you to identify who this result came from.
	 * @param resultCode The integer result code returned by the child activity through its setResult().
	 * @param data An Intent, which can return result data to the caller (various data can be attached to Intent "extras")
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		IParameterView paramBuilder = getParameterBuilder();
		if(paramBuilder instanceof IOnActivityResult)
		{
			((IOnActivityResult)paramBuilder).onActivityResult(requestCode, resultCode, data);
		}
	}
}
