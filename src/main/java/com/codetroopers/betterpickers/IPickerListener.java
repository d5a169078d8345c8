package com.codetroopers.betterpickers;

/**
 * Callback a picker dialog uses to report input validity and unit switches.
 */
public interface IPickerListener {
	abstract void pickerValueChanged(boolean isValid);
	abstract void setImperialUnit(boolean isImperialUnit);
}
