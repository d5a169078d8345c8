/*
 * Four fixed cycle ranges, each holding a short range label such as 3-6. The label is either
 * returned raw or inserted into the cycle_sentence string resource.
 */
package com.ralsato.jevaisbiendormir.gui.parameters;

import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormirlibrary.R;

public enum  EnumCyclesInterval {
    THREE_TO_SIX("3-6"),
    FOUR_TO_SEVEN("4-7"),
    FIVE_TO_EIGHT("5-8"),
    SIX_TO_NINE("6-9");

    private final String stringToDisplay;

    EnumCyclesInterval(String stringToDisplay) {
        this.stringToDisplay = stringToDisplay;
    }

    public String getIntervalString() {
        return JVBDApplication.getStringFromId(R.string.cycle_sentence, stringToDisplay);
    }

    public String getStringToDisplay() {
        return stringToDisplay;
    }

}
