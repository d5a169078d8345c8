/*
 * IntentService base. onHandleIntent runs the subclass's doWakefulWork on the worker thread and
 * then releases the wake lock shared through AlarmManagerHelper.getLock.
 */
package com.ralsato.jevaisbiendormir.services.newversion;

import android.app.IntentService;
import android.content.Intent;
import android.os.PowerManager;

import com.ralsato.jevaisbiendormir.common.AlarmManagerHelper;

/**
 * Runs the work sent by AlarmManagerHelper.sendWakefulWork, then releases the wake lock taken there.
 */
abstract public class JVBDIntentService extends IntentService {

	public JVBDIntentService(String name) {
		super(name);
	}

	abstract protected void doWakefulWork(Intent intent);

	@Override
	protected void onHandleIntent(Intent intent) {
		// The release sits in finally, so a throwing doWakefulWork still lets the device sleep.
		// The isHeld check avoids the exception that releasing an unheld lock raises.
		try {
			doWakefulWork(intent);
		} finally {
			PowerManager.WakeLock lock = AlarmManagerHelper.getLock(getApplicationContext());
			if (lock.isHeld()) {
				lock.release();
			}
		}
	}
}
