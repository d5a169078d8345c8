/*
 * Contract for screens that can lock or unlock their controls through one boolean flag.
 */
package com.ralsato.jevaisbiendormir.gui;

public interface IFreezeable {
    void freezeGUI(boolean freeze);
}
