/*
 * Base for settings rows that show only a label and a value. Subclasses supply getValue. buildView
 * inflates the shared row_parameter layout and fills it with the parameter's string resource and
 * that value, calling getValue each time a row is built.
 */
package com.ralsato.jevaisbiendormir.gui.parameters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.model.EnumParameters;
import com.ralsato.jevaisbiendormirlibrary.R;

/**
 * Settings row showing the parameter's name and its current value.
 */
public abstract class RowParameterBuilder implements IParameterValueView {

    @Override
    public View buildView(EnumParameters parameter, ViewGroup parent) {
        Context context = JVBDApplication.instance;
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so the parent's layout params apply but adding the row is left to
        // the list that asked for it.
        View view = vi.inflate(R.layout.row_parameter, parent, false);
        ((TextView) view.findViewById(R.id.parameterName)).setText(context.getString(parameter.getIdString()));
        ((TextView) view.findViewById(R.id.parameterValue)).setText(getValue());
        return view;
    }

    /**
     * Plain label-and-value rows have no extra action.
     */
    @Override
    public void doAdditionnalAction() {

    }
}
