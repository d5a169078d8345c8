/*
 * A dialog that gives its value and two checks of input validity.
 */
package com.codetroopers.betterpickers;

public interface IValueDialog {
	String getValue();
	boolean isInputValidNoGUI();
	boolean isInputValid();
}
