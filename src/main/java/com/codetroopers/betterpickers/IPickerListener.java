/*
 * Callbacks a picker's listener gets: whether input is valid, and whether imperial units are in
 * use.
 */
package com.codetroopers.betterpickers;

public interface IPickerListener {
	void pickerValueChanged(boolean isValid);
	void setImperialUnit(boolean isImperialUnit);
}
