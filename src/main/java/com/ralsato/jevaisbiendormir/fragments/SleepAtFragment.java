/*
 * Reverses WakeUpAtFragment: the picked time is a bedtime, and the wake-up hour is derived from it
 * through the selected cycle. The picker is seeded from the saved alarm moved back to its bedtime.
 * With no saved data it shows one minute from now unchanged, not a six-cycle wake-up hour.
 */
package com.ralsato.jevaisbiendormir.fragments;

import com.ralsato.jevaisbiendormir.EnumCycles;
import com.ralsato.jevaisbiendormir.EnumTypeOfWakeUp;
import com.ralsato.jevaisbiendormir.model.JVBDModel;
import com.ralsato.jevaisbiendormirlibrary.R;

import org.joda.time.DateTime;

/**
 * Fragment on go to bed EnumCyclesChooser part.
 */
public class SleepAtFragment extends WakeUpAtFragment {

    @Override
    public int getMainText() {
        return R.string.illGoToBedAt;
    }

    @Override
    public int getSecondText() {
        return R.string.soIllWakeUpAt;
    }

    @Override
    protected DateTime getTimeToDisplayFromCurrentTime(DateTime currentDate) {
        return currentDate;
    }

    @Override
    protected DateTime getSavedTimeForInitTimePickerDisplay() {
        final DateTime alarmTime = JVBDModel.getAlarmDateTime();
        final EnumCycles cycle = JVBDModel.getSelectedCycle();
        // If either value is missing, nothing counts as saved, and WakeUpAtFragment then falls
        // back to the default time.
        return (cycle == null || alarmTime == null) ? null : cycle.getHourGoToBed(alarmTime);
    }

    @Override
    public DateTime computeHour(final DateTime date, final EnumCycles cycle) {
        return cycle.getWakeupHour(date);
    }

    @Override
    public DateTime getWakeUpHour() {
        final EnumCycles selectedCycle = JVBDModel.getSelectedCycle();
        // Null when no cycle is selected yet.
        return selectedCycle != null ? selectedCycle.getWakeupHour(getDateFromTimePicker()) : null;
    }

    @Override
    public EnumTypeOfWakeUp getType() {
        return EnumTypeOfWakeUp.I_LL_GO_TO_BED_AT;
    }

    @Override
    public int getTutorialTextId() {
        return R.string.tutorialClickOnTheHourGoToBed;
    }

}
