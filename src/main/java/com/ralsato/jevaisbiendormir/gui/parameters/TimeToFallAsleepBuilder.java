/*
 * Settings row for the minutes needed to fall asleep. The value is read with a default of 15 and
 * shown with the minutes label, and a click opens an integer-only picker with bounds of 0 to 90.
 */
package com.ralsato.jevaisbiendormir.gui.parameters;

import android.view.View;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.activities.ParametersActivity;
import com.ralsato.jevaisbiendormirlibrary.R;

public class TimeToFallAsleepBuilder extends RowParameterBuilder {
    @Override
    public String getValue() {
        return JVBDApplication.getIntPreference(getPreferencesTag(), 15) + " " + JVBDApplication.getStringFromId(R.string.minutes);
    }

    @Override
    public void clicked() {
        // Same picker setup as the cycle duration row, but the minimum is 0, which allows no delay
        // at all; 3 digits easily cover 90.
        NumberPickerBuilder npb = new NumberPickerBuilder().setFragmentManager(ParametersActivity.instance.getSupportFragmentManager())
                .setStyleResId(R.style.BetterPickersDialogFragment)
                .setDecimalVisibility(View.INVISIBLE)
                .setPlusMinusVisibility(View.INVISIBLE)
                .setMinNumber(0)
                .setMaxNumber(90)
                .setInputSize(3)
                .setCanceleable(true);
        npb.show();
    }


    @Override
    public String getPreferencesTag() {
        return Constants.PREFERENCES_TIME_FOR_FALLING_ASLEEP;
    }
}
