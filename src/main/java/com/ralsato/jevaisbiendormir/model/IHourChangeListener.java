/*
 * Callback contract with one method, called when the hour changes.
 */
package com.ralsato.jevaisbiendormir.model;

public interface IHourChangeListener {
	
	public void hourChanged();
}
