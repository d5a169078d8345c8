/*
 * Renders the home-screen widget from the application's current alarm. For each widget id,
 * onUpdate picks one of three layouts. The first is for a missing or deactivated alarm. The second
 * is for an alarm due within the configured hour window and includes an already-awake button that
 * broadcasts to the application's notification-actions receiver. The third is for any other alarm
 * and shows the wake-up time, bedtime and name. Every layout then gets a tap handler that opens
 * the app's launch activity before the views are pushed to the AppWidgetManager.
 */
package com.ralsato.jevaisbiendormir.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.model.JVBDAlarmModel;
import com.ralsato.jevaisbiendormir.receivers.AlarmNotificationButtonsReceiver;
import com.ralsato.jevaisbiendormirlibrary.R;

import org.joda.time.DateTime;

public class JVBDWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        int N = appWidgetIds.length;
        // Perform this loop procedure for each App Widget that belongs to this
        // provider
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            RemoteViews remoteViews = null;
            // The alarm is read again for each widget id, so all widgets show the same alarm
            // unless it changes during the loop.
            JVBDAlarmModel alarm = JVBDApplication.instance.getAlarm();
            if (alarm != null && alarm.isAlarmActivated()) {
                // The window is now plus ALREADY_AWAKE_VISIBLE_HOUR_BEFORE_ALARME hours. Only
                // alarms due before that point get the layout with the already-awake button.
                if (isAlarmRingingInLessThan4Hours(alarm)) {
                    remoteViews = new RemoteViews(context.getPackageName(),
                            R.layout.widget_already_awake);
                    initViewAlarmWillRingsInLessThan4Hours(context, remoteViews, alarm);

                } else {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
                    remoteViews.setTextViewText(R.id.textHourOfWakeUpWidget,
                            JVBDApplication.printHourAndDay(alarm));

                    remoteViews.setTextViewText(R.id.textYouShouldGoToBedWidget,
                            context.getString(R.string.notificationText,
                                    JVBDApplication.printHour(alarm.getHourGoToBed())));
                    // A null alarm name falls back to the generic nextAlarm string, and the
                    // short-window layout does the same.
                    remoteViews.setTextViewText(R.id.AlarmNameWidget,
                            alarm.getName() != null ? alarm.getName() : context.getString(R.string.nextAlarm));
                }
            } else {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_no_alarm);
            }

            // Runs after every layout branch, so the open-app tap is attached whichever layout was
            // chosen.
            openAppOnLayoutClick(context, remoteViews);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    private void initViewAlarmWillRingsInLessThan4Hours(Context context, RemoteViews remoteViews, JVBDAlarmModel alarm) {
        remoteViews.setTextViewText(R.id.textHourOfWakeUpBigWidget,
                JVBDApplication.printHourAndDay(alarm));
        remoteViews.setTextViewText(R.id.AlarmNameBigWidget,
                alarm.getName() != null ? alarm.getName() : context.getString(R.string.nextAlarm));
        onClickAlreadyAwakeButton(context, remoteViews);
    }


    private boolean isAlarmRingingInLessThan4Hours(JVBDAlarmModel alarm) {
        DateTime fourHourAfterNow = DateTime.now().plusHours(Constants.ALREADY_AWAKE_VISIBLE_HOUR_BEFORE_ALARME);
        // isBefore is strict, so an alarm exactly at the window edge gets the normal layout. An
        // alarm time already in the past also counts as inside the window.
        return alarm.getAlarmDateTime().isBefore(fourHourAfterNow);
    }

    private void onClickAlreadyAwakeButton(Context context, RemoteViews remoteViews) {
        Intent intentAlreadyAwake = new Intent(context, JVBDApplication.instance.getReceiverNotificationActions());
        intentAlreadyAwake.setAction(AlarmNotificationButtonsReceiver.getAlreadyAwakeAction());
        // The request code is the current time cast to int, so each update normally registers a
        // distinct PendingIntent instead of overwriting an earlier one. FLAG_UPDATE_CURRENT only
        // applies when two codes coincide.
        PendingIntent pIntentAlreadyAwake = PendingIntent.getBroadcast(context,
                (int) System.currentTimeMillis(), intentAlreadyAwake,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.alreadyAwakeButtonWidget,
                pIntentAlreadyAwake);

    }

    private void openAppOnLayoutClick(final Context context, RemoteViews remoteViews) {

        String packageName = context.getPackageName();
        // Uses the package's launcher intent, so the tap opens whatever activity the manifest
        // declares as the launcher.
        Intent intentOpenApp = context.getPackageManager()
                .getLaunchIntentForPackage(packageName);
        // Request code 0 with no flags means every widget and every update resolve to the same
        // open-app PendingIntent.
        PendingIntent pendingIntentOpenApp = PendingIntent.getActivity(context, 0,
                intentOpenApp, 0);
        remoteViews.setOnClickPendingIntent(R.id.layoutWidget, pendingIntentOpenApp);
    }


}
