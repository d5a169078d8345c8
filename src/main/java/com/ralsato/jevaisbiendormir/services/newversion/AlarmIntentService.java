/*
 * Turns a delivered intent into a launch of the alarm ringing screen. doWakefulWork builds a new
 * intent aimed at the activity class returned by getAlarmRingingActivityClass, copies every extra
 * of the incoming intent onto it, and starts it from the application context.
 */
package com.ralsato.jevaisbiendormir.services.newversion;

import android.content.Context;
import android.content.Intent;

import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.activities.AlarmRingingActivity;

public class AlarmIntentService extends JVBDIntentService {
	public AlarmIntentService() {
		super(AlarmIntentService.class.toString());
	}
	
	@Override
	protected void doWakefulWork(Intent intent) {
        JVBDApplication.instance.startActivity(createIntent(intent));
	}

	protected Intent createIntent(Intent intent) {
        Context context = JVBDApplication.instance;
		Intent alarmIntent = new Intent(context, getAlarmRingingActivityClass());
		// Needed because the start comes from the application context rather than from an
		// activity.
		alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        alarmIntent.putExtras(intent);
		return alarmIntent;
	}

	protected Class<? extends AlarmRingingActivity> getAlarmRingingActivityClass() {
		return AlarmRingingActivity.class;
	}
}
