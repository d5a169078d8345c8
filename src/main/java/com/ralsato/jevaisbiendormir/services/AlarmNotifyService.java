/*
 * Builds the ongoing notification that shows when the alarm will ring. It has a Delete button and,
 * when JVBDApplication allows it, an Already awake button; both broadcast to the app's
 * notification-actions receiver. The constructors that take a model attach the application context
 * and call onCreate themselves, so showNotification can run on an instance created with new. The
 * notification is silent, uses one fixed id so each new one replaces the last, and is shown only
 * while the alarm is activated.
 */
package com.ralsato.jevaisbiendormir.services;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.model.JVBDAlarmModel;
import com.ralsato.jevaisbiendormir.model.JVBDModel;
import com.ralsato.jevaisbiendormir.receivers.AlarmNotificationButtonsReceiver;
import com.ralsato.jevaisbiendormirlibrary.R;

public class AlarmNotifyService extends NotifyService {
	/**
	 * One id is shared by every alarm notification, so a later notify replaces the current one
	 * instead of adding another.
	 */
	public final static int PERMANENT_NOTIFICATION_ID = -12;

	private String title = null;
	private String text = null;
	private JVBDAlarmModel model;

	// used by android
	public AlarmNotifyService() {}

	public AlarmNotifyService(JVBDAlarmModel model) {
		this.model = model;
		// Without these two calls an instance made with new would have no base context and no
		// NotificationManager.
		attachBaseContext(JVBDApplication.instance);
		onCreate();
	}

	public AlarmNotifyService(JVBDAlarmModel model, String title, String text) {
		this.text = text;
		this.title = title;
		this.model = model;
		attachBaseContext(JVBDApplication.instance);
		onCreate();
	}

	@Override
	protected void putExtra(Intent intent) {

	}

	@Override
	protected CharSequence buildTextNotification() {
		// When no custom text was given, the text is the localized prefix followed by the alarm's
		// hour and day, built from model.
		if(text == null) return getResources().getString(R.string.illWakeUpAt) + " : "+buildTextDateAndTime(model);
		return text;
	}

	public static String buildTextDateAndTime(JVBDAlarmModel model) {
		return JVBDApplication.printHourAndDay(model);
	}

	@Override
	protected String getTitle() {
		if(title == null) return super.getTitle();
		else return title;
	}

	@Override
	protected Class<? extends Activity> getActivityClassWhenNotificationIsClicked() {
		return JVBDApplication.instance.getMainActivity();
	}

	@Override
	protected boolean isNotificationEnable() {
		return JVBDModel.isAlarmActivated();
	}

	@Override
	protected int getNotificationId() {
		return PERMANENT_NOTIFICATION_ID;
	}

	@Override
	protected void setFlags(Notification notification) {
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
	}

	@Override
	protected Uri getURISound() {
		return null;
	}

	@Override
	protected NotificationCompat.Builder constructBuilder(CharSequence title, int icon, CharSequence text, PendingIntent contentIntent) {
        boolean alreadyAwakeActionVisible = JVBDApplication.isAlreadyAwakeActionVisible(model);

		NotificationCompat.Builder mBuilder = super
				.constructBuilder(title, icon, text, contentIntent)
                .setColor(ContextCompat.getColor(this, R.color.indigo500))
				;

		//Add Button Delete
		Intent intentDelete = new Intent(JVBDApplication.instance, JVBDApplication.instance.getReceiverNotificationActions());
		intentDelete.setAction(AlarmNotificationButtonsReceiver.getDeleteAction());
		// The current time cast to int serves as the request code, so each build gets its own
		// broadcast PendingIntent instead of reusing an older one.
		PendingIntent pIntentDelete = PendingIntent.getBroadcast(this, (int) System.currentTimeMillis(), intentDelete, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.addAction(R.drawable.ic_delete_white_24dp, getString(R.string.delete), pIntentDelete);

        //Alter priority depending on whether the "already awake" action is visible
        mBuilder.setPriority(alreadyAwakeActionVisible ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_MIN);

		//Add Button "already awake" only when it should be visible
		if(alreadyAwakeActionVisible) {
			Intent intentAlreadyAwake = new Intent(JVBDApplication.instance, JVBDApplication.instance.getReceiverNotificationActions());
			intentAlreadyAwake.setAction(AlarmNotificationButtonsReceiver.getAlreadyAwakeAction());
			PendingIntent pIntentAlreadyAwake = PendingIntent.getBroadcast(this, (int) System.currentTimeMillis(), intentAlreadyAwake, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.addAction(R.drawable.ic_done_white_24dp, getString(R.string.alreadyAwake), pIntentAlreadyAwake);
		}
		return mBuilder;
	}
}
