/*
 * Callback receiving a dialog's answer as an int code.
 */
package com.ralsato.jevaisbiendormir.common;

public interface IDialogListener {
	public void answerGiven(int yesOrNo);
}
