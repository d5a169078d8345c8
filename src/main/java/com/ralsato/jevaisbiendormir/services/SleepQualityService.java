/*
 * While a program is in progress, posts the notification asking how the user slept. Tapping it
 * opens DidYouSleepWellActivity with the sleep-quality row id and the hour taken from the start
 * intent.
 */
package com.ralsato.jevaisbiendormir.services;

import android.app.Activity;
import android.content.Intent;

import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.activities.DidYouSleepWellActivity;
import com.ralsato.jevaisbiendormir.common.JVBDHelper;
import com.ralsato.jevaisbiendormir.common.SleepQualityDBHelper;
import com.ralsato.jevaisbiendormirlibrary.R;

public class SleepQualityService extends NotifyService {

	private long idSleepQuality;
	private String wakeupHour;
	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// -1 marks a missing intent or missing extras, while getLong returns 0 when only the key
    	// is absent. Both fields are read before super.onStartCommand, which builds the
    	// notification right away.
    	idSleepQuality = intent != null && intent.getExtras() != null ? intent.getExtras().getLong(SleepQualityDBHelper.ID) : -1L;
    	wakeupHour = intent != null && intent.getExtras() != null ? intent.getExtras().getString(Constants.NOTIFICATION_HOUR_TO_SLEEP) : null;
        return super.onStartCommand(intent, flags, startId);
    }
    
	@Override
	protected CharSequence buildTextNotification() {
		return getString(R.string.personnalizedProgram) + " " + JVBDHelper.getStringProgramEvolution(true);
	}

	@Override
	protected Class<? extends Activity> getActivityClassWhenNotificationIsClicked() {
		return DidYouSleepWellActivity.class;
	}

	@Override
	protected void putExtra(Intent intent) {
		intent.putExtra(SleepQualityDBHelper.ID, idSleepQuality);
		// The hour put here is null when none was received.
		intent.putExtra(Constants.NOTIFICATION_HOUR_TO_SLEEP, wakeupHour);
	}

	@Override
	protected boolean isNotificationEnable() {
		return JVBDApplication.isProgramInProgress();
	}

}
