/*
 * Base broadcast receiver that asks getListener for a listener on every broadcast and passes it
 * the context and intent.
 */
package com.ralsato.jevaisbiendormir.services.newversion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

abstract public class JVBDReceiver extends BroadcastReceiver {

	public JVBDReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		getListener().sendWakefulWork(context, intent);
	}

	abstract public IAlarmListener getListener();
}
