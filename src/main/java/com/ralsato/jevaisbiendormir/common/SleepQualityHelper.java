/*
 * Schedules a delayed start of SleepQualityService for one sleep_quality row. After
 * NB_MINUTES_FOR_NOTIFICATION_SLEEP_QUALITY minutes, an RTC alarm sends an intent with the row id
 * and the hour when it was scheduled.
 */
package com.ralsato.jevaisbiendormir.common;

import android.app.PendingIntent;
import android.content.Intent;

import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.services.SleepQualityService;

import org.joda.time.DateTime;

public class SleepQualityHelper {
    public static void scheduleAlarmSleepQuality(long idRowSQLite){
        DateTime dateTimeNotify = DateTime.now().plusMinutes(Constants.NB_MINUTES_FOR_NOTIFICATION_SLEEP_QUALITY);

        // The request code is the current time cast to int, so each call gets its own
        // PendingIntent instead of updating an earlier one.
        PendingIntent pendingIntent = PendingIntent.getService(JVBDApplication.instance, (int)System.currentTimeMillis(), buildIntent(idRowSQLite), PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManagerHelper.setRTCAlarmManager(JVBDApplication.instance, dateTimeNotify, pendingIntent);
    }

    private static Intent buildIntent(long idRowSQLite){
        Intent intent = new Intent(JVBDApplication.instance, SleepQualityService.class);
        intent.putExtra(SleepQualityDBHelper.ID, idRowSQLite);
        // This extra holds the time of scheduling, formatted by printHour, not the time the
        // notification fires.
        intent.putExtra(Constants.NOTIFICATION_HOUR_TO_SLEEP, JVBDApplication.printHour(new DateTime()));
        return intent;
    }
}
