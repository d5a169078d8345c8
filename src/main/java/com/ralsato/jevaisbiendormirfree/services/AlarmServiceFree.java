/*
 * Adds a one-time reminder to the common alarm listener. After the base wakeful work is
 * dispatched, a boolean preference decides whether to schedule an RTC alarm that opens
 * NotificationRememberAlarmIsUniqActivity a fixed number of minutes later. The flag is saved right
 * after scheduling, so later alarms skip the reminder.
 */
package com.ralsato.jevaisbiendormirfree.services;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.common.AlarmManagerHelper;
import com.ralsato.jevaisbiendormir.services.AlarmListener;
import com.ralsato.jevaisbiendormirfree.Constants;
import com.ralsato.jevaisbiendormirfree.activities.NotificationRememberAlarmIsUniqActivity;

import org.joda.time.DateTime;

/**
 * Alarm listener of the free version: the first alarm that goes off also schedules, once, the
 * screen telling the user that the alarm does not repeat.
 */
public class AlarmServiceFree extends AlarmListener {
    @Override
    public void sendWakefulWork(Context ctxt, Intent intent) {
        // The base behaviour always runs first, whatever the flag says.
        super.sendWakefulWork(ctxt, intent);

        if (!JVBDApplication.getBooleanPreference(Constants.PREFERENCES_IS_INFORMED_ALARM_IS_UNIQ)) {
            scheduleInformAlarmIsUniq();
            // Set true right after scheduling, whether or not the reminder is ever shown, so later
            // calls skip this branch.
            JVBDApplication.savePreference(Constants.PREFERENCES_IS_INFORMED_ALARM_IS_UNIQ, true);
        }
    }

    private void scheduleInformAlarmIsUniq() {
        DateTime dateTimeNotify = DateTime.now().plusMinutes(Constants.MINUTES_AFTER_NOW_DISPLAY_NOTIFICATION_ALARM_IS_NOT_REPEATING);
        Intent intent = new Intent(JVBDApplication.instance, NotificationRememberAlarmIsUniqActivity.class);
        // NEW_TASK is needed because the activity is started from the application context, outside
        // any activity task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent. Setting an
        // alarm with it again therefore replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getActivity(JVBDApplication.instance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManagerHelper.setRTCAlarmManager(JVBDApplication.instance, dateTimeNotify, pendingIntent);
    }
}
