/*
 * Settings row contract that adds a displayed value, click handling, a preference key and a
 * follow-up hook on top of view building.
 */
package com.ralsato.jevaisbiendormir.gui.parameters;

public interface IParameterValueView extends IParameterView {
    String getValue();
    void clicked();

    String getPreferencesTag();

    void doAdditionnalAction();
}
