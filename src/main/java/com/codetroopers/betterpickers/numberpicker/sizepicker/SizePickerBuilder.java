/*
 * A NumberPickerBuilder that also carries an imperial-unit flag and builds a
 * SizePickerDialogFragment instead of the plain dialog. buildFragment passes the inherited
 * settings together with the flag to newInstance.
 */
package com.codetroopers.betterpickers.numberpicker.sizepicker;

import android.support.v4.app.FragmentManager;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;

public class SizePickerBuilder extends NumberPickerBuilder {
	private boolean isImperialUnit = false;

	@Override
    protected NumberPickerDialogFragment buildFragment() {
        return SizePickerDialogFragment.newInstance(mReference, styleResId, labelText, currentNumberValue,
    			currentDecimalValue, currentSignValue, isCanceleable, isOKButtonVisible, pickerListener, isImperialUnit);
    }

    public SizePickerBuilder setImperialUnit(boolean isImperialUnit) {
    	// Defaults to false, which means centimetres.
    	this.isImperialUnit = isImperialUnit;
    	return this;
    }

    @Override
    public SizePickerBuilder setFragmentManager(final FragmentManager fragmentManager) {
        // Narrows the return type so that setImperialUnit can still be chained after this call.
        return (SizePickerBuilder) super.setFragmentManager(fragmentManager);
    }
}
