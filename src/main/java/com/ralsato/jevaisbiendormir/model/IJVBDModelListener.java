/*
 * Listener that receives model change codes and also stores an integer position.
 */
package com.ralsato.jevaisbiendormir.model;

public interface IJVBDModelListener {

	public void stateModelChanged(int whatChanged);
	
	public void setPosition(final int position);

	public int getPosition();
}
