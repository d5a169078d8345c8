/*
 * Receivers hand received intents to sendWakefulWork, and scheduleAlarms sets a pending intent to
 * fire at a given date-time.
 */
package com.ralsato.jevaisbiendormir.services.newversion;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.joda.time.DateTime;

public interface IAlarmListener {
    void sendWakefulWork(Context context, Intent intent);
    void scheduleAlarms(DateTime alarmDateTime, PendingIntent alarmIntent);
}
