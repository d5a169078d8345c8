/*
 * A number picker for weight in kilograms or pounds, whose unit WeightPickerDialogFragment toggles
 * through changeUnit, which calls setUnit. setUnit updates the suffix and the empty-value message,
 * resets the entry, and relabels the left button.
 */
package com.codetroopers.betterpickers.numberpicker.weightpicker;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.codetroopers.betterpickers.numberpicker.NumberPicker;

public class WeightPicker extends NumberPicker{
    // Members
    private boolean isImperialUnit = false;

    public WeightPicker(Context context) {
        super(context);
    }

    public WeightPicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mEnteredNumber.setDecimalSeparatorVisible(false);
    }

    @Override
    protected String getLeftText(final Resources res) {
    	// The label names the other unit, the one a click switches to.
    	return isImperialUnit ? "kg" : "lb";
    }

    @Override
    protected void onLeftClicked() {
        getParentDialog().changeUnit();
    }

    @Override
    public WeightPickerDialogFragment getParentDialog() {
        return (WeightPickerDialogFragment) super.getParentDialog();
    }

    public void setUnit(final boolean isImperialUnit) {
        // Set before reset(), because reset() picks the suffix from this flag.
        this.isImperialUnit = isImperialUnit;
        if(isImperialUnit) {
            setSuffix("lb");
            setNoValueMessage("lb");
        } else {
            setSuffix("kg");
            setNoValueMessage("kg");
        }
        reset();
        mLeft.setText(getLeftText(null));
    }
    
    /**
     * Sets only the flag, with no suffix, label or reset update, unlike setUnit.
     */
    public void setImperialUnit(boolean isImperialUnit) {
		this.isImperialUnit = isImperialUnit;
	}
    
    @Override
    public void reset() {
    	super.reset();
		// Restores the unit suffix after super.reset().
		setSuffix(isImperialUnit ? "lb" : "kg");
    }
}
