/*
 * Forwards a delivered intent to the notification service. doWakefulWork builds an intent for the
 * class from getNotifyServiceClass, may add a formatted bedtime hour, and starts that service from
 * the application context. The hour comes from the long extra under key "1", read as epoch
 * milliseconds. When that extra is absent, the new intent carries no hour extra.
 */
package com.ralsato.jevaisbiendormir.services.newversion;

import android.content.Context;
import android.content.Intent;

import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.services.JVBDNotifyService;
import com.ralsato.jevaisbiendormir.services.NotifyService;

import org.joda.time.DateTime;

public class NotificationIntentService extends JVBDIntentService {
	public NotificationIntentService() {
		super(NotificationIntentService.class.toString());
	}
	
	@Override
	protected void doWakefulWork(Intent intent) {
		Context context = JVBDApplication.instance;
		Intent alarmIntent = new Intent(context, getNotifyServiceClass());
        addExtraToAlarmIntent(intent, alarmIntent);
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(alarmIntent);
	}

    protected void addExtraToAlarmIntent(Intent intent, Intent alarmIntent) {
        DateTime intentDate = getIntentDateTime(intent);

        if (intentDate != null) {
            alarmIntent.putExtra(Constants.NOTIFICATION_HOUR_TO_SLEEP, JVBDApplication.printHour(intentDate));
        }
    }

    private DateTime getIntentDateTime(Intent intent) {
        DateTime intentDate;
        long dateLong = intent.getLongExtra("1", -1);

        // -1 is the default for a missing extra, so a missing or negative value gives null and no
        // hour extra. Zero is accepted and means the epoch instant.
        if (dateLong >= 0) {
            intentDate = new DateTime(dateLong);
        } else {
            intentDate = null;
        }

        return intentDate;
    }


    protected Class<? extends NotifyService> getNotifyServiceClass() {
		return JVBDNotifyService.class;
	}
}
