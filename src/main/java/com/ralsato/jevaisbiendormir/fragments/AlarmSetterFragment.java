/*
 * Base for fragments where the user picks an hour in a radial time picker dialog and the choice is
 * kept as a DateTime. initGUI binds the hour and date labels and opens the dialog on a tap. The
 * dialog reports back through onTimeSet, which moves the choice to its next occurrence, refreshes
 * both labels through setTextHourButton and advances the tutorial on MainActivity.instance.
 * Subclasses read and write the chosen time in timePickerDate through the getter and setter.
 * onResume makes this fragment the listener again of a dialog that outlived the previous instance.
 */
package com.ralsato.jevaisbiendormir.fragments;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.EnumCycles;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.activities.MainActivity;
import com.ralsato.jevaisbiendormir.model.IAlarmSetter;
import com.ralsato.jevaisbiendormir.model.IHourChangeListener;
import com.ralsato.jevaisbiendormir.model.JVBDModel;
import com.ralsato.jevaisbiendormirlibrary.R;

import org.joda.time.DateTime;

/**
 * Fragment on wake up EnumCyclesChooser part.
 */
public abstract class AlarmSetterFragment extends JVBDFragment implements IAlarmSetter,
        RadialTimePickerDialogFragment.OnTimeSetListener {

    /**
     * Tag fragment dialog timePicker.
     */
    private static final String FRAG_TAG_TIME_PICKER = "timePickerDialogFragment";
    /**
     * Time selector.
     */
    private DateTime timePickerDate;

    /**
     * TextViews shown date.
     */
    private TextView textHour, textDate;

    @Override
    protected void initOnCreation() {
        super.initOnCreation();
    }

    /**
     * Must run after the view exists and after timePickerDate is set. The hour label is filled at
     * once, and the click handler reads the hour and minute from timePickerDate, so a null date
     * fails when the user taps.
     */
    public void initGUI() {
        // Time picker
        textHour = (TextView) findViewById(R.id.hourTimePicker);
        textDate = (TextView) findViewById(R.id.dateTimePicker);
        textHour.setText(JVBDApplication.printHour(timePickerDate));
        findViewById(R.id.layoutTimePicker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                RadialTimePickerDialogFragment timePickerDialog = RadialTimePickerDialogFragment.newInstance(
                        AlarmSetterFragment.this, timePickerDate.getHourOfDay(), timePickerDate.getMinuteOfHour(),
                        JVBDApplication.is24HourFormat);

                timePickerDialog.setThemeCustom(R.style.JVBDRadialTimePickerDialog);

                // onResume uses this fixed tag to find the dialog again after the fragment is
                // recreated.
                timePickerDialog.show(MainActivity.instance.getSupportFragmentManager(), FRAG_TAG_TIME_PICKER);
            }
        });
    }

    public boolean isSelected() {
        return this.getType() == JVBDModel.getWakeUpType();
    }

    protected boolean isAlarmActivatedStateChanged(final int flag) {
        return isModelFieldStateChanged(flag, Constants.PREFERENCES_IS_ALARM_ACTIVATED);
    }

    protected boolean isAlarmTimeStateChanged(final int flag) {
        return isModelFieldStateChanged(flag, Constants.PREFERENCES_ALARM_TIME_IN_MILLIS);
    }

    /**
     * Tests a bitmask and is true when flag shares any bit with the preference code. A flag that
     * combines several changed fields therefore answers true for each of them.
     */
    private boolean isModelFieldStateChanged(final int flag, final int prefrencesCode) {
        return (flag & prefrencesCode) != 0;
    }

    /**
     * Call when the user select a new hour. Keeps it as the next occurrence of that time, updates the display and
     * moves the tutorial to its next step.
     */
    @Override
    public void onTimeSet(final RadialTimePickerDialogFragment timePickerDialog, final int hour, final int minute) {
        timePickerDate = new DateTime().withHourOfDay(hour).withMinuteOfHour(minute).withSecondOfMinute(0)
                .withMillisOfSecond(0);
        // Worked example: at 22:00, picking 07:00 gives today 07:00, which is past, so one day is
        // added and tomorrow 07:00 is kept. Picking 23:00 gives today 23:00, which is not past,
        // and the day before it is not after now, so today is kept.
        final boolean before = timePickerDate.isBeforeNow();
        timePickerDate = this.timePickerDate.plusDays(before ? 1 : 0);
        timePickerDate = (before || !new DateTime(timePickerDate).plusDays(-1).isAfterNow()) ? timePickerDate
                : new DateTime(timePickerDate).plusDays(-1);

        setTextHourButton();
        MainActivity.instance.nextStepTutorial();
    }

    /**
     * Updates the hour label, then the date label, then tells the hosting context that the hour
     * changed if it is an IHourChangeListener.
     */
    public void setTextHourButton() {
        textHour.setText(JVBDApplication.printHour(this.timePickerDate));
        setDateText();
        informGUI();
    }

    protected void setDateText() {
        textDate.setText(MainActivity.instance.buildTextDate(this.timePickerDate));
    }

    private void informGUI() {
        if (getContext() instanceof IHourChangeListener) {
            ((IHourChangeListener) getContext()).hourChanged();
        }
    }

    /**
     * Re set the listener of time picker, because the instance is a new one.
     */
    @Override
    public void onResume() {
        super.onResume();
        final FragmentManager sfm = MainActivity.instance.getSupportFragmentManager();
        if (sfm != null) {
            final RadialTimePickerDialogFragment rtpd = (RadialTimePickerDialogFragment) sfm
                    .findFragmentByTag(FRAG_TAG_TIME_PICKER);
            // When no dialog is open there is nothing to rewire.
            if (rtpd != null) {
                rtpd.setOnTimeSetListener(this);
            }
        }
    }

    public DateTime getTimePickerDate() {
        return this.timePickerDate;
    }

    public void setTimePickerDate(final DateTime timePickerDate) {
        this.timePickerDate = timePickerDate;
    }

    /**
     * WakeUpAtFragment returns the bedtime from a wake-up time, and SleepAtFragment returns the
     * wake-up time from a bedtime, both for the given cycle.
     */
    public abstract DateTime computeHour(final DateTime calendar, final EnumCycles cycle);

    public abstract DateTime getWakeUpHour();

}
