/*
 * Callback contract with one method for reacting to an already-awake action.
 */
package com.ralsato.jevaisbiendormir.model;

public interface IAlreadyAwakeBroadcast {
	
	public void alreadyAwakePerformed();
}
