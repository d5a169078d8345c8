package com.codetroopers.betterpickers.numberpicker.weightpicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.codetroopers.betterpickers.IPickerListener;
import com.codetroopers.betterpickers.R;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;

/**
 * Number dialog for weights, which checks its range in kilograms whatever unit is shown.
 */
public class WeightPickerDialogFragment extends NumberPickerDialogFragment {
    private boolean isImperialUnit = false;

    /**
     * This static method will create a new instance of {@link com.codetroopers.betterpickers.numberpicker.weightpicker.WeightPickerDialogFragment}.
     *
     * @param reference               Reference passed back to the caller
     * @param themeResId              The Theme id that will be used to create the dialog
     * @param labelText               A descriptive text you want to display in the dialog
     * @param currentNumberValue      The current integer value
     * @param currentDecimalValue     The current decimal value
     * @param currentNumberSign       The current sign value
     * @param isCanceleable           True if the dialog can be canceled by user, false if not
     * @param isOKButtonVisible       True if OK button is visible, false if not
     * @param pickerListener          A listener that implements the {@link IPickerListener} interface
     * @param isImperialUnit          True if the weight to enter is in pounds (lbs), false if in kilograms (kg)
     * @return a new instance of {@link com.codetroopers.betterpickers.numberpicker.weightpicker.WeightPickerDialogFragment}
     */
    public static WeightPickerDialogFragment newInstance(final int reference, final int themeResId, final String labelText,
    		final Integer currentNumberValue, final Double currentDecimalValue, final Integer currentNumberSign,
    		final boolean isCanceleable, final boolean isOKButtonVisible, IPickerListener pickerListener,
    		boolean isImperialUnit) {
        final WeightPickerDialogFragment frag = new WeightPickerDialogFragment();

		// The range of 5 to 400 is in kilograms.
		NumberPickerDialogFragment.newInstance(reference, themeResId, 5, 400, 0, 4, labelText, currentNumberValue,
				currentDecimalValue, currentNumberSign, isImperialUnit ? "lb" : "kg",
				isImperialUnit ? "lb" : "kg", isCanceleable, isOKButtonVisible, 3, pickerListener, frag);
		// Set after the base setup because the base newInstance does not get this flag.
		frag.isImperialUnit = isImperialUnit;
        return frag;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // A dialog that the system recreates takes back the unit it had.
        if (savedInstanceState != null)
            isImperialUnit = savedInstanceState.getBoolean("isImperialUnit");
        final View onCreateView = super.onCreateView(inflater, container, savedInstanceState);

        if (isImperialUnit)
			refreshGUI();

		return onCreateView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isImperialUnit", isImperialUnit);
    }

    @Override
    protected View buildNumberPickerDialog(final LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.weight_picker_dialog, null);
    }

	public boolean isImperialUnit() {
		return isImperialUnit;
	}

	public void setImperialUnit(boolean isImperialUnit) {
		this.isImperialUnit = isImperialUnit;
	}

	/**
	 * Flips the unit, tells the listener, then rebuilds the picker, which clears the entry.
	 */
	public void changeUnit() {
		isImperialUnit = !isImperialUnit;
		if (pickerListener != null )
			pickerListener.setImperialUnit(isImperialUnit);
		refreshGUI();
	}

    @Override
    public WeightPicker getPicker() {
        return (WeightPicker) super.getPicker();
    }

	private void refreshGUI() {
		getPicker().setUnit(isImperialUnit);
	}
	
	@Override
	protected void buildPicker(View v) {
		super.buildPicker(v);
		getPicker().setImperialUnit(isImperialUnit);
	}
	
	@Override
	protected double getEnteredValueForValidation() {
		// Pounds are converted to kilograms for the range check; 100 lb gives about 45.36 kg.
		return !isImperialUnit ? 
				super.getEnteredValueForValidation() : 
				super.getEnteredValueForValidation() * 0.45359237;
	}
	
	@Override
	protected int getMinNumberForDisplayingError() {
		// The range shown in the error is converted to pounds; 5 kg gives 11 lb and 400 kg gives
		// 882 lb.
		return !isImperialUnit ?
				super.getMinNumberForDisplayingError() : 
				(int) Math.round(super.getMinNumberForDisplayingError() / 0.45359237);
	}
	
	@Override
	protected int getMaxNumberForDisplayingError() {
		return !isImperialUnit ? 
				super.getMaxNumberForDisplayingError() : 
				(int) Math.round(super.getMaxNumberForDisplayingError() / 0.45359237);
	}
}
