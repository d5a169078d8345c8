/*
 * Page where the picked time is the wake-up hour, from which the bedtime for a cycle is computed.
 * On every resume, initOnCreation picks the time to show in this order: the time already in the
 * picker, else the saved one moved forward to its next occurrence if it is past, else a default.
 * It writes that time to the label and to timePickerDate and passes it to
 * MainActivity.instance.refresh. SleepAtFragment overrides the protected hooks for the saved and
 * default times, so the same flow serves bedtimes.
 */
package com.ralsato.jevaisbiendormir.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsato.jevaisbiendormir.EnumCycles;
import com.ralsato.jevaisbiendormir.EnumTypeOfWakeUp;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.activities.MainActivity;
import com.ralsato.jevaisbiendormir.model.IHourChangeListener;
import com.ralsato.jevaisbiendormir.model.JVBDModel;
import com.ralsato.jevaisbiendormirlibrary.R;

import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Fragment on wake up EnumCyclesChooser part.
 * 
 */
public class WakeUpAtFragment extends AlarmSetterFragment implements IHourChangeListener {

    /**
     * Time selector.
     */
    private TextView timePicker;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cycle_chooser_part1, container, false);
    }

    @Override
    protected void initOnCreation() {
        super.initOnCreation();

        // Init le time picker
        final DateTime date = initTimePicker();
        // refresh gets the new date before setTimePickerDate runs; changeTimePickerTime has
        // already stored that date, so the setter call repeats it.
        MainActivity.instance.refresh(date);

        setTimePickerDate(date);

    }

    /**
     * Formats the second text resource with the printed hour and upper-cases it in the default
     * locale. Views that are not TextViews are left unchanged.
     */
    public void fillSecondStepTextView(final DateTime date, final View convertView) {
        if (convertView instanceof TextView) {
            ((TextView) convertView).setText(getResources().getString(getSecondText(), JVBDApplication.printHour(date))
                    .toUpperCase(Locale.getDefault()));
        }
    }

    @Override
    public DateTime getWakeUpHour() {
        return getDateFromTimePicker();
    }

    @Override
    public int getMainText() {
        return R.string.illWakeUpAt;
    }

    public int getSecondText() {
        return R.string.soIllGoToBedAt;
    }

    /**
     * Time selector init.
     * 
     * @return date displayed at the first init
     */
    private DateTime initTimePicker() {
        timePicker = (TextView) findViewById(R.id.hourTimePicker);

        DateTime date;

        if (getTimePickerDate() != null) {
            // The user has already clicked on pickers
            date = getTimePickerDate();
        } else {
            // Get in preferences
            date = getSavedTimeForInitTimePickerDisplay();
        }
        // Worked example: it is 22:00 and the saved alarm was 06:30 two days ago. Today 06:30 is
        // still past, so one day is added and tomorrow 06:30 is shown. Only the hour and minute
        // are kept; the saved date is discarded.
        if ((date != null) && date.isBeforeNow()) {
            date = DateTime.now().withHourOfDay(date.getHourOfDay()).withMinuteOfHour(date.getMinuteOfHour())
                    .withSecondOfMinute(0).withMillisOfSecond(0);
            if (date.isBeforeNow()) {
                date = date.plusDays(1);
            }
        }
        // Reached when the picker holds nothing and nothing is saved; for SleepAtFragment, also
        // when no cycle is selected.
        if (date == null) {
            date = getFirstTimeToDisplayOnTimePicker();
        }
        changeTimePickerTime(date);

        return date;
    }

    /**
     * Change the time displayed on the time picker and the selected time.
     * 
     * @param dateTime date
     */
    private void changeTimePickerTime(final DateTime dateTime) {
        timePicker.setText(JVBDApplication.printHour(dateTime));
        setTimePickerDate(dateTime);
    }

    protected DateTime getSavedTimeForInitTimePickerDisplay() {
        return JVBDModel.getAlarmDateTime();
    }

    /**
     * Display the first time to show on screen to the user.
     * 
     * @return time derived from one minute from now
     */
    private DateTime getFirstTimeToDisplayOnTimePicker() {
        final DateTime dateTime = new DateTime().plusMinutes(1);
        return getTimeToDisplayFromCurrentTime(dateTime);
    }

    protected DateTime getTimeToDisplayFromCurrentTime(final DateTime dateTime) {
        // Default wake-up hour: the six-cycle wake-up time for someone going to bed one minute
        // from now.
        return EnumCycles.SIX.getWakeupHour(dateTime);
    }

    @Override
    public void stateModelChanged(final int modelField) {
        // nothing
    }

    @Override
    public DateTime computeHour(final DateTime date, final EnumCycles cycle) {
        return cycle.getHourGoToBed(date);
    }

    @Override
    public void hourChanged(final DateTime date) {
        // Nothing here
    }

    @Override
    public void hourChanged() {

    }

    /**
     * SleepAtFragment's getWakeUpHour reads the picked bedtime through this method.
     */
    protected DateTime getDateFromTimePicker() {
        return getTimePickerDate();
    }

    @Override
    public void refreshBecauseClockHasChanged() {

    }

    @Override
    public EnumTypeOfWakeUp getType() {
        return EnumTypeOfWakeUp.I_LL_WAKE_UP_AT;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference to the destroyed view; initTimePicker looks it up again on the next
        // resume.
        timePicker = null;
    }

    public int getTutorialTextId() {
        return R.string.tutorialClickOnTheHourWakeUp;
    }

}
