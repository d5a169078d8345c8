/*
 * Two callbacks: one to cancel, one to carry out the action.
 */
package com.ralsato.jevaisbiendormir.common;

public interface IYesCancel {

	public void cancel();

	public void doIt();
}
