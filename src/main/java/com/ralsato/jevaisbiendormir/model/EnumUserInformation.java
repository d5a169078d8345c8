/*
 * Defines the four pieces of user information asked for in a fixed sequence: gender, year of
 * birth, size and weight. Each constant carries a preference key, a string resource for its
 * prompt, a min/max range, a unit and a 1-based step index. getNextInformation and
 * getPreviousInformation walk that order, and buildProgressionString shows the current step.
 */
package com.ralsato.jevaisbiendormir.model;

import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormirlibrary.R;

import org.joda.time.DateTime;

public enum EnumUserInformation {
	GENDER(Constants.PREFERENCES_USER_IS_FEMALE, R.string.userInfosGender,-1,-1,"",1),
	/**
	 * The bounds are computed from the current year once, when the enum loads. With year Y they
	 * span Y-130 to Y-7.
	 */
	YEAR_OF_BIRTH(Constants.PREFERENCES_USER_BIRTH,R.string.enterYourAge,DateTime.now().getYear()-130,DateTime.now().getYear()-7,"",2),
	SIZE(Constants.PREFERENCES_USER_SIZE,R.string.userInfosSize,60,300,"cm",3),
	WEIGHT(Constants.PREFERENCES_USER_WEIGHT,R.string.userInfosWeight,5,400,"kg",4);
	
	private final String preferenceTag;
	private final int minRange;
	private final int maxRange;
	private String unit;
	private final int idInformation;
	private final int index;
	
	private EnumUserInformation(String preferenceTag, int idInformation,int minRange, int maxRange, String unit, int index) {
		this.preferenceTag = preferenceTag;
		this.idInformation = idInformation;
		this.minRange = minRange;
		this.maxRange = maxRange;
		this.unit = unit;
		this.index = index;
	}
	
	public String getPreferenceTag(){
		return this.preferenceTag;
	}
	
	public int getIndex(){
		return this.index;
	}
	
	public EnumUserInformation getNextInformation(){
		switch (this) {
		case GENDER:
			return YEAR_OF_BIRTH;
		case YEAR_OF_BIRTH:
			return SIZE;
		case SIZE:
			return WEIGHT;
		default:
			return null;
		}
	}
	
	/**
	 * Returns null at the first step, as getNextInformation does at the last.
	 */
	public EnumUserInformation getPreviousInformation(){
		switch (this) {
		case YEAR_OF_BIRTH:
			return GENDER;
		case SIZE:
			return YEAR_OF_BIRTH;
		case WEIGHT:
			return SIZE;
		default:
			return null;
		}
	}
	
	/**
	 * For SIZE this gives "3/4": the index over the number of constants.
	 */
	public String buildProgressionString(){
		return this.index+"/"+values().length;
	}
	
	public String getInformationText(){
		return JVBDApplication.getStringFromId(idInformation);
	}
	
	public int getMinRange(){
		return minRange;
	}
	
	public int getMaxRange(){
		return maxRange;
	}
	
	public String getUnit(){
		return unit;
	}
	
	/**
	 * Each constant is one shared instance, so a changed unit is seen everywhere that constant is
	 * used.
	 */
	public void setUnit(String unit){
		this.unit = unit;
	}
}
