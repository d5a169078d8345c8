/*
 * Template for the app's notifications. On each start command it asks the subclass whether to
 * notify, then builds and posts a notification from the subclass's title, icon, text, id, target
 * activity and extras, and stops itself. Subclasses fill in the abstract hooks and may override
 * the builder, flags, sound and id. mNM is only set in onCreate, so showNotification must not run
 * before onCreate.
 */
package com.ralsato.jevaisbiendormir.services;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormirlibrary.R;

public abstract class NotifyService extends Service {

	private NotificationManager mNM;
	private final IBinder mBinder = new ServiceBinder();

    @Override
	public void onCreate() {
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		if (isNotificationEnable()) {
			showNotification();
		} else {
			stopSelf();
		}
		// START_NOT_STICKY keeps the system from restarting the service with a null intent after
		// it is killed.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void showNotification() {
		CharSequence title = getTitle();
        int icon = getIndexLogo();
		CharSequence text = buildTextNotification();
        int notificationId = getNotificationId();
        Intent intent = buildIntentForNotification();

		// The notification id doubles as the request code, so with FLAG_UPDATE_CURRENT a later
		// notification with the same id updates the earlier pending intent's extras.
		PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mBuilder = constructBuilder(title, icon, text, contentIntent);


		Notification notification = mBuilder.build();


		Uri uriSound = getURISound();
		if(uriSound != null) {
			notification.sound = uriSound;
		}

        setFlags(notification);

        mNM.notify(notificationId, notification);
        // Stops right after posting, since the posted notification does not need the service to
        // stay alive.
        stopSelf();

	}

	protected String getTitle() {
		return getResources().getString(R.string.app_name);
	}

    protected NotificationCompat.Builder constructBuilder(CharSequence title, int icon, CharSequence text, PendingIntent contentIntent) {
        return new NotificationCompat.Builder(JVBDApplication.instance)
            .setWhen(System.currentTimeMillis())
            .setContentIntent(contentIntent)
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(icon);
    }

    protected void setFlags(Notification notification) {
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
    }

    protected int getIndexLogo() {
        return R.drawable.notif;
    }

	protected Uri getURISound() {
		return Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.jvbd_notification);
	}

	//////////////
	//Helpers
	//////////////
	private Intent buildIntentForNotification() {
		Intent intent = new Intent(this, getActivityClassWhenNotificationIsClicked());
		putExtra(intent);
		// With CLEAR_TOP and SINGLE_TOP, an already running target activity is brought forward
		// with the activities above it cleared, and it receives the intent instead of a new copy
		// being created.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	public class ServiceBinder extends Binder {
		NotifyService getService() {
			return NotifyService.this;
		}
	}

	// To override
	protected int getNotificationId() {
		// With the default id of 0, a subclass that keeps it replaces its own previous
		// notification each time.
		return 0;
	}
	
	protected abstract void putExtra(Intent intent);

	protected abstract CharSequence buildTextNotification();

	protected abstract Class<? extends Activity> getActivityClassWhenNotificationIsClicked();

	protected abstract boolean isNotificationEnable();

}
