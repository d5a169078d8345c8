/*
 * Callback pair for reporting whether a scroll moved up or down.
 */
package com.ralsato.jevaisbiendormir.gui.custom;

public interface ScrollDirectionListener {
    public void onScrollUp();
    public void onScrollDown();
}
