/*
 * Shows a reminder to go to bed, taking the bedtime text from the start intent's extras and
 * passing it on to NotificationActivity when the notification is tapped. Nothing is shown unless
 * the alarm is activated and a bedtime was supplied.
 */
package com.ralsato.jevaisbiendormir.services;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.activities.NotificationActivity;
import com.ralsato.jevaisbiendormir.model.JVBDModel;
import com.ralsato.jevaisbiendormirlibrary.R;

public class JVBDNotifyService extends NotifyService {

	private String hourGoToBed;
	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// This must be set before super.onStartCommand, because the base class at once checks
    	// isNotificationEnable and builds the text from this field.
    	hourGoToBed = intent != null && intent.getExtras() != null ? (String) intent.getExtras().get(Constants.NOTIFICATION_HOUR_TO_SLEEP) : null;
        return super.onStartCommand(intent, flags, startId);
    }
    
	@Override
	protected void putExtra(Intent intent) {
		if(hourGoToBed != null) {
			intent.putExtra(Constants.NOTIFICATION_HOUR_TO_SLEEP, hourGoToBed);	
		}
	}

	@Override
	protected CharSequence buildTextNotification() {
		return hourGoToBed != null ? getResources().getString(R.string.notificationText, hourGoToBed) : "";
	}

	@Override
	protected Class<? extends Activity> getActivityClassWhenNotificationIsClicked() {
		return NotificationActivity.class;
	}

	@Override
	protected boolean isNotificationEnable() {
		return JVBDModel.isAlarmActivated() && hourGoToBed != null;
	}

    @Override
    protected int getNotificationId() {
        // The millisecond clock cast to int gives a fresh id on most calls, so reminders stack
        // instead of replacing each other. The same value is also the tap PendingIntent's request
        // code.
        return (int) System.currentTimeMillis();
    }

    @Override
    protected int getIndexLogo() {
        return R.drawable.notification_go_to_bed;
    }

    @Override
    protected NotificationCompat.Builder constructBuilder(CharSequence title, int icon, CharSequence text, PendingIntent contentIntent) {
        return super.constructBuilder(title, icon, text, contentIntent)
                .setColor(ContextCompat.getColor(this, R.color.indigo500))
                ;
    }

}
