/*
 * A number picker for size entered in centimetres or in feet and inches, whose unit
 * SizePickerDialogFragment toggles through changeUnit and then setUnit. In imperial mode,
 * updateNumber rewrites each edit and getEnteredNumber reads the text back as total inches. The
 * deleteButtonClicked flag is shared between the click handlers and updateNumber so that deletions
 * are treated apart from typing.
 */
package com.codetroopers.betterpickers.numberpicker.sizepicker;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.codetroopers.betterpickers.numberpicker.NumberPicker;

public class SizePicker extends NumberPicker{
    private boolean isImperialUnit = false;
    private boolean deleteButtonClicked = false;

    public SizePicker(Context context) {
        super(context);
        // The separator text becomes the feet marker, which updateNumber strips on delete and
        // getEnteredNumber splits on.
        stringDecimal = " ft ";
    }

    public SizePicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        stringDecimal = " ft ";
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mEnteredNumber.setDecimalSeparatorVisible(false);
    }

    @Override
    public void onClick(final View v) {
        // Cleared before super.onClick so the flag is true only when this click goes through
        // deleteButtonClicked below.
        deleteButtonClicked = false;
        super.onClick(v);
    }

    @Override
    protected void deleteButtonClicked() {
        super.deleteButtonClicked();
        deleteButtonClicked = true;
    }
    
    @Override
    protected void updateNumber(String numberString) {
		// Metric input passes straight through; imperial input is rewritten first.
		if (!isImperialUnit)
			super.updateNumber(numberString);
		else {
			// Empty input without a delete falls through to the plain super.updateNumber call at
			// the end.
			if (deleteButtonClicked || TextUtils.isEmpty(numberString)) {
				if (deleteButtonClicked) {
					// A one-character string on delete empties the entry, resets it and restores
					// the ft suffix.
					if (numberString.length() == 1) {
						setSuffix("ft");
						super.updateNumber("");
						reset();
						return;
					} else if (!TextUtils.isEmpty(numberString) && numberString.endsWith(" ft ")) {
						setSuffix("ft");
						super.updateNumber(numberString.replace(" ft ", ""));
						return;
					}
				}
			} else {
				// A single non-zero digit completes the feet part and moves on to inches
				if (numberString.length() == 1 && Character.isDigit(numberString.charAt(0))
						&& !numberString.equals("0"))
					onRightClicked();
				else if (numberString.length() > 1)
					setSuffix("in");
			}
			super.updateNumber(numberString);
		}
	}

    @Override
    protected String getLeftText(final Resources res) {
    	// The label names the other unit, the one a click switches to.
    	return isImperialUnit ? "cm" : "ft/in";
    }
 
    @Override
    protected void onLeftClicked() {
        // The dialog flips its flag and calls setUnit back on this picker.
        getParentDialog().changeUnit();
    }

    @Override
    public SizePickerDialogFragment getParentDialog() {
        return (SizePickerDialogFragment) super.getParentDialog();
    }

    public void setUnit(final boolean isImperialUnit) {
        // Set before reset(), because reset() picks the suffix from this flag.
        this.isImperialUnit = isImperialUnit;
        if(isImperialUnit) {
            setSuffix("ft");
            setNoValueMessage("ft/in");
            // Imperial allows 4 input characters against 3 for centimetres.
            setInputSize(4);
        } else {
            setSuffix("cm");
            setNoValueMessage("cm");
            setInputSize(3);
        }
        reset();
        mLeft.setText(getLeftText(null));
    }
    
    /**
     * E.g. 5 ft 10 in gives 152.4 + 25.4 = 177.8 cm.
     */
    public double toCentimeters(int feet, int inch) {
    	return (feet * 30.48) + (inch * 2.54);
    }
    
    @Override
    public double getEnteredNumber() {
    	double result;
		if (!isImperialUnit) {
			result = super.getEnteredNumber();
		} else {
			String stringNumber = getEnteredNumberString();
			stringNumber.replace("in", "");
			stringNumber.replace(" ", "");
			final int feetIndex = 0;
			// E.g. "5 ft 10" splits into "5 " and " 10"; Double.valueOf ignores the surrounding
			// spaces, giving 5*12 + 10 = 70 inches.
			final String[] feetAndInchValue = stringNumber.split("ft");
			double feetValue = 0.0;
			try {
				if (feetAndInchValue.length > feetIndex)
					feetValue = Double.valueOf(feetAndInchValue[feetIndex]);
				else
					feetValue = 0;
			} catch (Error | Exception e) {
			}
			double inchValue = 0.0;
			try {
				if (feetAndInchValue.length > feetIndex + 1)
					inchValue = Double.valueOf(feetAndInchValue[feetIndex + 1]);
				else
					inchValue = 0;
			} catch (Error | Exception e) {
			}
			// Value expressed in inches
			result = feetValue * 12 + inchValue;
		}
		return result;
    }

    public int[] toFeetAndInch(int centimeters) {
    	// E.g. 178 cm is 5.84 ft, so 5 ft and round(0.84*12) = 10 in.
    	double feet = centimeters / 30.48;
    	int feetToInt = (int) feet;
    	int inch = (int) Math.round((feet - feetToInt) * 12);
    	// Rounding can reach 12 inches: 182 cm gives 5 ft 12 in, carried to 6 ft 0 in.
    	feetToInt += inch / 12;
    	inch = inch % 12;
        return new int[] {feetToInt, inch};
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
		setSuffix(isImperialUnit ? "ft" : "cm");
    }
}
