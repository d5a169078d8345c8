/*
 * Settings row for the minutes per sleep cycle. The value is read with a default of 90 and shown
 * with the minutes label, and a click opens an integer-only picker with bounds of 60 to 120.
 */
package com.ralsato.jevaisbiendormir.gui.parameters;

import android.view.View;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.activities.ParametersActivity;
import com.ralsato.jevaisbiendormirlibrary.R;

public class SleepCycleDurationBuilder extends RowParameterBuilder {
    @Override
    public String getValue() {
        return JVBDApplication.getIntPreference(getPreferencesTag(), 90) + " " + JVBDApplication.getStringFromId(R.string.minutes);
    }

    @Override
    public void clicked() {
        // The decimal and sign keys are hidden, and input is capped at 3 digits, which is enough
        // for 120.
        NumberPickerBuilder npb = new NumberPickerBuilder().setFragmentManager(ParametersActivity.instance.getSupportFragmentManager())
                .setStyleResId(R.style.BetterPickersDialogFragment)
                .setDecimalVisibility(View.INVISIBLE)
                .setPlusMinusVisibility(View.INVISIBLE)
                .setMinNumber(60)
                .setMaxNumber(120)
                .setInputSize(3)
                .setCanceleable(true);
        npb.show();
    }


    @Override
    public String getPreferencesTag() {
        return Constants.PREFERENCES_NB_MINUTES_PER_CYCLES;
    }
}
