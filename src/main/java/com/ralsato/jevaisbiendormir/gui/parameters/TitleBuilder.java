/*
 * Builds a section title row by inflating the title layout and setting its text from the
 * parameter's string id.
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

public class TitleBuilder implements IParameterView {

    @Override
    public View buildView(EnumParameters parameter, ViewGroup parent) {
        Context context = JVBDApplication.instance;
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so the row is returned for the caller to add, while parent still
        // supplies the layout params.
        View view = vi.inflate(R.layout.row_parameters_title, parent, false);
        TextView titleView = (TextView) view.findViewById(R.id.parameterTitleName);
        titleView.setText(context.getString(parameter.getIdString()));
        return view;
    }
}
