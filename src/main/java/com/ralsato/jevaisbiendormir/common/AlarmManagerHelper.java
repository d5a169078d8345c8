/*
 * Wraps Android's AlarmManager and PowerManager for the app. A single reference-counted wake lock
 * is kept for starting services while awake, broadcast PendingIntents for receiver classes are
 * built from a request code and class and matched again by that code and class for cancellation,
 * and three setters pick the alarm kind: exact wake-up with API-level fallbacks, plain RTC, or
 * inexact repeating on elapsed time.
 */
package com.ralsato.jevaisbiendormir.common;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.services.newversion.JVBDReceiver;

import org.joda.time.DateTime;

public class AlarmManagerHelper {

	/**
	 * Created lazily under the class lock in getLock; volatile so other threads see the assigned
	 * instance.
	 */
	private static volatile PowerManager.WakeLock lockStatic = null;

	synchronized public static PowerManager.WakeLock getLock(Context context) {
		if (lockStatic == null) {
			PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

			lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "JVBD.lockStatic");
			// Reference counting means each acquire needs its own release before the lock is
			// freed.
			lockStatic.setReferenceCounted(true);
		}

		return (lockStatic);
	}

	public static void sendWakefulWork(Context ctxt, Intent i) {
		// The lock is taken before the service starts so the device stays awake until the service
		// gets to run.
		getLock(ctxt.getApplicationContext()).acquire();

		ctxt.startService(i);
	}

	public static void sendWakefulWork(Context ctxt, Class<?> clsService) {
		sendWakefulWork(ctxt, new Intent(ctxt, clsService));
	}

	public static void scheduleAlarmForReceiver(int requestCode, DateTime triggerAt, JVBDReceiver receiver, Bundle extras) {
		Context context = JVBDApplication.instance;
		Intent intent = new Intent(context, receiver.getClass());
		if (extras != null) {
			intent.putExtras(extras);
		}

		// FLAG_UPDATE_CURRENT makes a repeat call with the same request code and receiver class
		// replace the extras of the existing PendingIntent.
		PendingIntent pIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Scheduling itself is left to the receiver's listener, which gets the time and the
		// PendingIntent.
		receiver.getListener().scheduleAlarms(triggerAt, pIntent);
	}

	public static void cancelAlarms(Context context, int requestCode, Class<? extends BroadcastReceiver> broadcastReceiverClass) {
		AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(context, broadcastReceiverClass);
		// Cancellation matches on request code and target class; extras do not take part in that
		// match, so an intent without them still cancels the scheduled alarm.
		PendingIntent pIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		mgr.cancel(pIntent);
	}

	@SuppressLint("NewApi")
	public static void setExactRTCWakeupAlarmManager(Context c, DateTime triggerAt, PendingIntent alarmSound) {
		AlarmManager am = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
		// API 21+ registers a user-visible alarm clock, API 19+ needs setExact for exact delivery,
		// and older versions deliver set() exactly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(triggerAt.getMillis(), alarmSound);
			am.setAlarmClock(info, alarmSound);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			am.setExact(AlarmManager.RTC_WAKEUP, triggerAt.getMillis(), alarmSound);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, triggerAt.getMillis(), alarmSound);
		}
	}

	public static void setRTCAlarmManager(Context c, DateTime triggerAt, PendingIntent alarmSound) {
		AlarmManager am = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake the device; a trigger during sleep is delivered on the next wake-up.
		am.set(AlarmManager.RTC, triggerAt.getMillis(), alarmSound);
	}

	public static void setElapsedRealTimeInexactRepeatingAlarmManager(Context c, long startAt, long intervalMS, PendingIntent alarmSound) {
		AlarmManager am = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
		// startAt must be on the elapsed-realtime clock, not wall-clock time, because of
		// ELAPSED_REALTIME_WAKEUP.
		am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, startAt, intervalMS, alarmSound);
	}
}
