package com.codetroopers.betterpickers.numberpicker.sizepicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.codetroopers.betterpickers.IPickerListener;
import com.codetroopers.betterpickers.R;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;

/**
 * Number dialog for sizes, which checks its range in centimeters whatever unit is shown.
 */
public class SizePickerDialogFragment extends NumberPickerDialogFragment {
    private boolean isImperialUnit = false;

    /**
     * This static method will create a new instance of {@link SizePickerDialogFragment}.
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
     * @param isImperialUnit          True if the size to enter is in feet and inches, false if in centimeters
     * @return a new instance of {@link SizePickerDialogFragment}
     */
    public static SizePickerDialogFragment newInstance(final int reference, final int themeResId, final String labelText,
    		final Integer currentNumberValue, final Double currentDecimalValue, final Integer currentNumberSign,
    		final boolean isCanceleable, final boolean isOKButtonVisible, IPickerListener pickerListener,
    		boolean isImperialUnit) {
        final SizePickerDialogFragment frag = new SizePickerDialogFragment();

		// The range of 60 to 300 is in centimeters; the label and suffix follow the starting unit.
		NumberPickerDialogFragment.newInstance(reference, themeResId, 60, 300, 0, 4, labelText, currentNumberValue,
				currentDecimalValue, currentNumberSign, isImperialUnit ? "ft/in" : "cm",
				isImperialUnit ? "ft" : "cm", isCanceleable, isOKButtonVisible, 3, pickerListener, frag);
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

        // Metric is what the base view shows, so only imperial needs the unit applied.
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
        return layoutInflater.inflate(R.layout.size_picker_dialog, null);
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
		if (pickerListener != null)
			pickerListener.setImperialUnit(isImperialUnit);
		refreshGUI();
	}

    @Override
    public SizePicker getPicker() {
        return (SizePicker) super.getPicker();
    }

	private void refreshGUI() {
		getPicker().setUnit(isImperialUnit);
	}
	
	@Override
	protected void buildPicker(View v) {
		super.buildPicker(v);
		// The picker reads this flag when it formats digits, so it must match the dialog.
		getPicker().setImperialUnit(isImperialUnit);
	}
	
	/**
	 * Missing or unparsable feet count as zero.
	 */
	private double fromFeetToCentimeters(String[] feetAndInchValue) {
		double feetValue = 0;
		try {
			final int feetIndex = 0;
			
			if (feetAndInchValue.length > feetIndex)
				feetValue = Double.valueOf(feetAndInchValue[feetIndex]) * 30.48;
			else
				feetValue = 0;
		} catch (Error | Exception e) {
		}
		return feetValue;
	}
	
	private double fromInchToCentimeters(String[] feetAndInchValue) {
		double inchValue = 0;
		try {
			final int feetIndex = 0;
			if (feetAndInchValue.length > feetIndex + 1)
				inchValue = Double.valueOf(feetAndInchValue[feetIndex + 1]) * 2.54;
			else
				inchValue = 0;
		} catch (Error | Exception e) {
		}
		return inchValue;
	}
	
	@Override
	protected double getEnteredValueForValidation() {
		String stringNumber = getPicker().getEnteredNumberString();
		stringNumber.replace("in", "");
		stringNumber.replace(" ", "");
		final String[] feetAndInchValue = stringNumber.split("ft");
		double feetValue = fromFeetToCentimeters(feetAndInchValue);
		double inchValue = fromInchToCentimeters(feetAndInchValue);
		// Imperial entries are converted to centimeters so they compare against the 60 to 300 cm
		// range.
		return !isImperialUnit ? super.getEnteredValueForValidation() : feetValue + inchValue;
	}

	public static int[] toFeetAndInch(int centimeters) {
		double feet = centimeters / 30.48;
		int feetToInt = (int) feet;
		int inch = (int) Math.round((feet - feetToInt) * 12);
		
		feetToInt += inch / 12;
		inch = inch % 12;
		
		return new int[]{feetToInt, inch};
	}
	
	@Override
	protected int getMinNumberForDisplayingError() {
		// In imperial mode the range shown in the error is whole feet; 60 cm becomes 2 and 300 cm
		// becomes 10.
		return !isImperialUnit ? 
				super.getMinNumberForDisplayingError() :
				toFeetAndInch(super.getMinNumberForDisplayingError())[0];
	}
	
	@Override
	protected int getMaxNumberForDisplayingError() {
		return !isImperialUnit ? 
				super.getMaxNumberForDisplayingError() :
				toFeetAndInch(super.getMaxNumberForDisplayingError())[0];
	}
}
