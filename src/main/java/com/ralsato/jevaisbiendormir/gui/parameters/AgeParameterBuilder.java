/*
 * Settings row for the user's year of birth. Its value is the int preference stored under
 * PREFERENCES_USER_BIRTH, and a click opens the shared year-of-birth picker on the settings
 * screen.
 */
package com.ralsato.jevaisbiendormir.gui.parameters;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.activities.MainActivity;
import com.ralsato.jevaisbiendormir.activities.ParametersActivity;

public class AgeParameterBuilder extends RowParameterBuilder {
    @Override
    public String getValue() {
        int yearOfBirth = JVBDApplication.getIntPreference(getPreferencesTag());
        // Zero or below means the year is not set yet and is shown as ?; for example, 0 gives ?
        // and 1985 gives 1985.
        return yearOfBirth <= 0 ? "?":yearOfBirth + "";
    }

    @Override
    public void clicked() {
        NumberPickerBuilder npb = MainActivity.createCommonYearOfBirthPicker(ParametersActivity.instance.getSupportFragmentManager(), true);
        npb.show();
    }


    @Override
    public String getPreferencesTag() {
        return Constants.PREFERENCES_USER_BIRTH;
    }
}
