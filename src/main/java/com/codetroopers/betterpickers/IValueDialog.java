package com.codetroopers.betterpickers;

/**
 * Read access to a dialog's entered value and its validity check.
 */
public interface IValueDialog {
	abstract String getValue();
	abstract boolean isInputValidNoGUI();
	abstract boolean isInputValid();
}
