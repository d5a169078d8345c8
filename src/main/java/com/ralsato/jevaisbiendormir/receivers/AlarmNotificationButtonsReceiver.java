/*
 * Handles the Delete and Already awake buttons of the alarm notification by matching the broadcast
 * action against the two strings that AlarmNotifyService also uses for those buttons. Delete
 * removes the alarm. Already awake removes it, records the wake time on the current sleep-quality
 * row and schedules the quality question.
 */
package com.ralsato.jevaisbiendormir.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.common.SleepQualityHelper;
import com.ralsato.jevaisbiendormir.model.IAlreadyAwakeBroadcast;
import com.ralsato.jevaisbiendormir.model.JVBDModel;

import org.joda.time.DateTime;

public class AlarmNotificationButtonsReceiver extends BroadcastReceiver implements IAlreadyAwakeBroadcast {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && getDeleteAction().equals(intent.getAction())) {
			deletePerformed();
		}
		else if (intent != null && getAlreadyAwakeAction().equals(intent.getAction())) {
			alreadyAwakePerformed();
		}
        // Runs for every broadcast, including a null intent or an unknown action, so the widget is
        // refreshed each time.
        JVBDApplication.refreshWidget();
	}

	@Override
	public void alreadyAwakePerformed() {
		JVBDModel.deleteAlarm(false);
		informUserIsAwake();
	}

	protected void deletePerformed() {
		JVBDModel.deleteAlarm(true);
	}

	protected void informUserIsAwake() {
		informUserIsAwake(JVBDModel.getIdSQLiteSleepQuality());
	}

	protected void informUserIsAwake(long id) {
		// Nothing is recorded or scheduled for an id of 0 or below, when no program is in
		// progress, or when the row is not in the database.
		if(id > 0 && JVBDApplication.isProgramInProgress() && JVBDApplication.getDbHelper().isPresentInDB(id)) {
			JVBDApplication.getDbHelper().userIsAwake(id, DateTime.now());
			SleepQualityHelper.scheduleAlarmSleepQuality(id);
		}
	}
	
	public static String getDeleteAction() {
		return "DELETE";
	}

	public static String getAlreadyAwakeAction() {
		return "ALREADY_AWAKE";
	}
}
