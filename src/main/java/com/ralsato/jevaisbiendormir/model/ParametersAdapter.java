package com.ralsato.jevaisbiendormir.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralsato.jevaisbiendormir.JVBDApplication;

/**
 * List adapter over the application's parameters; each row is built by its parameter.
 */
public class ParametersAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		// The list is read on every call, so the count and the items stay in step with it.
		return JVBDApplication.instance.getParametersList().length;
	}

	@Override
	public EnumParameters getItem(int position) {
		return JVBDApplication.instance.getParametersList()[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the parameter list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows differ by parameter, so each one is built afresh.
		return getItem(position).getView(parent);
	}
}
