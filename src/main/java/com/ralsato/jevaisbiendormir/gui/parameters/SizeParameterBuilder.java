/*
 * Settings row for the user's height, shown in cm, or as feet and inches when the imperial flag
 * preference is set. A click clears the static isImperialUnit and opens the shared size picker
 * with this object as its listener. The picker can report a unit through setImperialUnit.
 * doAdditionnalAction saves that unit and refreshes the screen only if a unit was reported since
 * the click.
 */
package com.ralsato.jevaisbiendormir.gui.parameters;

import com.codetroopers.betterpickers.IPickerListener;
import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.activities.MainActivity;
import com.ralsato.jevaisbiendormir.activities.ParametersActivity;
import com.ralsato.jevaisbiendormir.common.JVBDHelper;

public class SizeParameterBuilder extends RowParameterBuilder implements IPickerListener {

    /**
     * Static, so it is shared by all instances. Null means no unit has been reported since the
     * last click.
     */
    private static Boolean isImperialUnit;

    @Override
    public String getValue() {
        int size = JVBDApplication.getIntPreference(getPreferencesTag());
        boolean isImperialUnit = JVBDApplication.getBooleanPreference(Constants.PREFERENCES_IS_SIZE_IN_FEET);
        // Zero or below is shown as ?. Otherwise, for example, 180 is shown as 180 cm when the
        // imperial flag is off.
        return size <= 0 ? "?": (isImperialUnit ? JVBDHelper.fromInchToFeetAndInchString(size) : size + " cm");
    }

    @Override
    public void clicked() {
        // Reset before the picker opens, so a unit reported in an earlier session is not saved
        // again.
        isImperialUnit = null;
        NumberPickerBuilder npb = MainActivity.createCommonSizePicker(ParametersActivity.instance.getSupportFragmentManager(), true).setPickerListener(this);
        npb.show();
    }


    @Override
    public String getPreferencesTag() {
        return Constants.PREFERENCES_USER_SIZE;
    }

    @Override
    public void pickerValueChanged(boolean valueChanged) {

    }

    @Override
    public void doAdditionnalAction() {
        if(isImperialUnit != null) {
            JVBDApplication.savePreference(Constants.PREFERENCES_IS_SIZE_IN_FEET, isImperialUnit);
            ParametersActivity.instance.refreshGUI();
        }
    }

    @Override
    public void setImperialUnit(boolean isImperialUnit) {
        SizeParameterBuilder.isImperialUnit = isImperialUnit;
    }
}
