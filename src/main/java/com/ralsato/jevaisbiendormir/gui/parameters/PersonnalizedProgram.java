/*
 * Settings row that shows the personalized program's progress, built from
 * JVBDHelper.getStringProgramEvolution followed by the days label.
 */
package com.ralsato.jevaisbiendormir.gui.parameters;

import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.activities.PersonnalizedProgramActivity;
import com.ralsato.jevaisbiendormir.common.JVBDHelper;
import com.ralsato.jevaisbiendormirlibrary.R;

public class PersonnalizedProgram extends RowParameterBuilder {
    @Override
    public String getValue() {
        return JVBDHelper.getStringProgramEvolution(false) + " " + JVBDApplication.getStringFromId(R.string.days);
    }

    @Override
    public void clicked() {
        // Opens the program screen only once a program has started, meaning the stored program day
        // is above 0. At 0, which is the value erasing sets, the click does nothing.
        if(JVBDApplication.getIntPreference(Constants.PREFERENCES_PROGRAM_DAY) > 0) {
            JVBDApplication.startActivity(PersonnalizedProgramActivity.class);
        }
    }

    @Override
    public String getPreferencesTag() { return Constants.PREFERENCES_PROGRAM_DAY; }
}
