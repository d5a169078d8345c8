/*
 * Carries the user's year of birth, sex, height in centimetres and weight in kilograms, and moves
 * them to and from the application's default shared preferences. storeUserInformationInPreferences
 * writes the four fields under Constants keys, and buildFromPreferences reads them back through
 * JVBDApplication getters under the same keys, so the two methods must keep their keys matching.
 */
package com.ralsato.jevaisbiendormir.model;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.JVBDApplication;

@SuppressLint("WorldReadableFiles")
public class UserInformationsModel {
    private int yearOfBirth;
    private boolean isFemale;
    private int sizeInCentimeters;
    private int weightInKG;

    /**
     * Leaves every field at its Java default, 0 or false, until the setters are called.
     */
    public UserInformationsModel() {}

    public UserInformationsModel(int yearOfBirth, boolean isFemale, int sizeInCentimeters, int weightInKG) {
        this.yearOfBirth = yearOfBirth;
        this.isFemale = isFemale;
        this.sizeInCentimeters = sizeInCentimeters;
        this.weightInKG = weightInKG;
    }

    public int getYearOfBirth() {
        return yearOfBirth;
    }

    public void setYearOfBirth(int yearOfBirth) {
        this.yearOfBirth = yearOfBirth;
    }

    public boolean isFemale() {
        return isFemale;
    }

    public void setFemale(boolean isFemale) {
        this.isFemale = isFemale;
    }

    public int getSizeInCentimeters() {
        return sizeInCentimeters;
    }

    public void setSizeInCentimeters(int sizeInCentimeters) {
        this.sizeInCentimeters = sizeInCentimeters;
    }

    public int getWeightInKG() {
        return weightInKG;
    }

    public void setWeightInKG(int weightInKG) {
        this.weightInKG = weightInKG;
    }

    @SuppressLint("WorldWriteableFiles")
    public void storeUserInformationInPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(JVBDApplication.instance);
        // Each value gets its own editor and a synchronous commit, so there are four separate
        // writes. If one commit fails, the values committed before it stay saved and the later
        // ones are still attempted.
        prefs.edit().putBoolean( Constants.PREFERENCES_USER_IS_FEMALE, isFemale).commit();
        prefs.edit().putInt( Constants.PREFERENCES_USER_BIRTH, yearOfBirth).commit();
        prefs.edit().putInt( Constants.PREFERENCES_USER_SIZE, sizeInCentimeters).commit();
        prefs.edit().putInt( Constants.PREFERENCES_USER_WEIGHT, weightInKG).commit();
    }

    /**
     * What comes back for a key that was never stored depends on the defaults in JVBDApplication's
     * getters.
     */
    public static UserInformationsModel buildFromPreferences() {
        return new UserInformationsModel(
                JVBDApplication.getIntPreference(Constants.PREFERENCES_USER_BIRTH),
                JVBDApplication.getBooleanPreference(Constants.PREFERENCES_USER_IS_FEMALE),
                JVBDApplication.getIntPreference( Constants.PREFERENCES_USER_SIZE),
                JVBDApplication.getIntPreference(Constants.PREFERENCES_USER_WEIGHT)
        );
    }
}
