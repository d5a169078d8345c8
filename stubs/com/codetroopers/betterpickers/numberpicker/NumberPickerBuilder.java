/*
 * Stand-in for a base class of the picker fork (com.codetroopers.betterpickers): the builder of the
 * number dialog, which SizePickerBuilder and WeightPickerBuilder extend. Own code, written from its
 * callers.
 */
package com.codetroopers.betterpickers.numberpicker;

import android.support.v4.app.FragmentManager;

import com.codetroopers.betterpickers.IPickerListener;

public class NumberPickerBuilder {
    protected int mReference;
    protected int styleResId;
    protected String labelText;
    protected Integer currentNumberValue;
    protected Double currentDecimalValue;
    protected Integer currentSignValue;
    protected boolean isCanceleable = true;
    protected boolean isOKButtonVisible = true;
    protected IPickerListener pickerListener;
    private FragmentManager fragmentManager;
    private Integer minNumber, maxNumber;
    private int decimalVisibility, plusMinusVisibility, inputSize;
    private String suffix;

    public NumberPickerBuilder setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public NumberPickerBuilder setStyleResId(int styleResId) {
        this.styleResId = styleResId;
        return this;
    }

    public NumberPickerBuilder setDecimalVisibility(int decimalVisibility) {
        this.decimalVisibility = decimalVisibility;
        return this;
    }

    public NumberPickerBuilder setPlusMinusVisibility(int plusMinusVisibility) {
        this.plusMinusVisibility = plusMinusVisibility;
        return this;
    }

    public NumberPickerBuilder setMinNumber(int minNumber) {
        this.minNumber = minNumber;
        return this;
    }

    public NumberPickerBuilder setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
        return this;
    }

    /** Maximum count of digits. */
    public NumberPickerBuilder setInputSize(int inputSize) {
        this.inputSize = inputSize;
        return this;
    }

    public NumberPickerBuilder setCanceleable(boolean isCanceleable) {
        this.isCanceleable = isCanceleable;
        return this;
    }

    public NumberPickerBuilder setSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    public NumberPickerBuilder setOKButtonVisible(boolean isOKButtonVisible) {
        this.isOKButtonVisible = isOKButtonVisible;
        return this;
    }

    public NumberPickerBuilder setPickerListener(IPickerListener pickerListener) {
        this.pickerListener = pickerListener;
        return this;
    }

    /** The suffix also stands as the message shown while nothing is entered. */
    protected NumberPickerDialogFragment buildFragment() {
        return NumberPickerDialogFragment.newInstance(mReference, styleResId, minNumber, maxNumber,
                plusMinusVisibility, decimalVisibility, labelText, currentNumberValue, currentDecimalValue,
                currentSignValue, suffix, suffix, isCanceleable, isOKButtonVisible, inputSize, pickerListener,
                new NumberPickerDialogFragment());
    }

    public NumberPickerDialogFragment buildNumberPickerDialogFragment() {
        return buildFragment();
    }

    /**
     * Shows the dialog at once with the stored manager. The library's show instead logs and
     * returns when no fragment manager was set, and first removes an earlier dialog tagged
     * number_dialog.
     */
    public void show() {
        buildFragment().show(fragmentManager, "number_dialog");
    }
}
