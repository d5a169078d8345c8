/*
 * Schedules notification times through AlarmManagerHelper.setRTCAlarmManager. When one fires, it
 * forwards the received intent's extras to NotificationIntentService as wakeful work.
 */
package com.ralsato.jevaisbiendormir.services;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.common.AlarmManagerHelper;
import com.ralsato.jevaisbiendormir.services.newversion.IAlarmListener;
import com.ralsato.jevaisbiendormir.services.newversion.JVBDIntentService;
import com.ralsato.jevaisbiendormir.services.newversion.NotificationIntentService;

import org.joda.time.DateTime;

/**
 * Handles the incoming notifications
 */
public class NotificationListener implements IAlarmListener {

    @Override
    public void scheduleAlarms(DateTime alarmTime, PendingIntent operation) {
        AlarmManagerHelper.setRTCAlarmManager(JVBDApplication.instance, alarmTime, operation);
    }

    @Override
    public void sendWakefulWork(Context ctxt, Intent intent) {
        Intent intentService = new Intent(ctxt, getIntentServiceClass());
        // Only the extras are copied, so the service must find everything it needs in them.
        intentService.putExtras(intent);
        AlarmManagerHelper.sendWakefulWork(ctxt, intentService);
    }

    /**
     * Overridable hook that chooses which JVBDIntentService receives the fired notification work.
     */
    protected Class<? extends JVBDIntentService> getIntentServiceClass() {
        return NotificationIntentService.class;
    }

}
