/*
 * Schedules alarm times as exact RTC-wakeup alarms through AlarmManagerHelper. When an alarm
 * fires, it forwards the received intent's extras to AlarmIntentService as wakeful work.
 */
package com.ralsato.jevaisbiendormir.services;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.common.AlarmManagerHelper;
import com.ralsato.jevaisbiendormir.services.newversion.AlarmIntentService;
import com.ralsato.jevaisbiendormir.services.newversion.IAlarmListener;
import com.ralsato.jevaisbiendormir.services.newversion.JVBDIntentService;

import org.joda.time.DateTime;

/**
 * Handles the incoming alarms
 */
public class AlarmListener implements IAlarmListener {
    @Override
    public void scheduleAlarms(DateTime alarmTime, PendingIntent operation) {
        AlarmManagerHelper.setExactRTCWakeupAlarmManager(JVBDApplication.instance, alarmTime, operation);
    }

    @Override
    public void sendWakefulWork(Context ctxt, Intent intent) {
        Intent intentService = new Intent(ctxt, getIntentServiceClass());
        // Only the extras are copied; the received action and data do not reach the service.
        intentService.putExtras(intent);
        AlarmManagerHelper.sendWakefulWork(ctxt, intentService);
    }

    /**
     * Subclasses can override this to send fired alarms to a different JVBDIntentService.
     */
    protected Class<? extends JVBDIntentService> getIntentServiceClass() {
        return AlarmIntentService.class;
    }
}
