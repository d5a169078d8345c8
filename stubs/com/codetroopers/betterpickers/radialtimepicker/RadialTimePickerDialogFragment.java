/*
 * Stand-in for the picker fork's time dialog (com.codetroopers.betterpickers): the platform's
 * TimePickerDialog does the picking. Own code, written from its callers.
 */
package com.codetroopers.betterpickers.radialtimepicker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

public class RadialTimePickerDialogFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    private OnTimeSetListener mListener;
    private int mHour, mMinute, mTheme;
    private boolean mIs24Hour;

    public interface OnTimeSetListener {
        void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute);
    }

    /**
     * Settings live only in plain fields, so a fragment the system recreates opens at 0:00 with no
     * listener. The library keeps hour and minute in saved state.
     */
    public static RadialTimePickerDialogFragment newInstance(OnTimeSetListener listener, int hourOfDay, int minute,
            boolean is24HourMode) {
        RadialTimePickerDialogFragment frag = new RadialTimePickerDialogFragment();
        frag.mListener = listener;
        frag.mHour = hourOfDay;
        frag.mMinute = minute;
        frag.mIs24Hour = is24HourMode;
        return frag;
    }

    public void setThemeCustom(int themeResId) {
        mTheme = themeResId;
    }

    public void setOnTimeSetListener(OnTimeSetListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new TimePickerDialog(getActivity(), mTheme, this, mHour, mMinute, mIs24Hour);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (mListener != null)
            mListener.onTimeSet(this, hourOfDay, minute);
    }
}
