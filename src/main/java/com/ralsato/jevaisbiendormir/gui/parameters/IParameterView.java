/*
 * Builds the row view for one EnumParameters entry, using the given parent for layout.
 */
package com.ralsato.jevaisbiendormir.gui.parameters;

import android.view.View;
import android.view.ViewGroup;

import com.ralsato.jevaisbiendormir.model.EnumParameters;

public interface IParameterView {
    View buildView(EnumParameters parameter, ViewGroup parent);
}
