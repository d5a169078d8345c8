/*
 * Tests, under Robolectric, the ways a user reports being awake before a set alarm: the main
 * screen's button, the permanent notification's button and the widget's button. It also tests the
 * notification's delete action and what the widget shows with and without an alarm. Before each
 * test, a birth year and a first-use flag are stored. Each test then builds an alarm through
 * setAlarm, which records the new sleep-quality row id in the shared field row. assertAwakeStored
 * checks what every "already awake" path must leave behind. Wake times two hours ahead are used
 * where the awake button is expected, and nine hours ahead where it is not.
 */
package com.ralsato.jevaisbiendormir.receivers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralsato.jevaisbiendormir.EnumCycles;
import com.ralsato.jevaisbiendormir.EnumTypeOfWakeUp;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.model.JVBDAlarmModel;
import com.ralsato.jevaisbiendormir.model.JVBDModel;
import com.ralsato.jevaisbiendormir.services.AlarmNotifyService;
import com.ralsato.jevaisbiendormir.services.SleepQualityService;
import com.ralsato.jevaisbiendormir.widget.JVBDWidgetProvider;
import com.ralsato.jevaisbiendormirfree.activities.MainActivity;
import com.ralsato.jevaisbiendormirlibrary.R;

import java.time.Duration;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** "already awake" from the main screen, the notification and the widget; the notification's delete. */
@RunWith(RobolectricTestRunner.class)
public class AlreadyAwakeTest {
	/**
	 * Robolectric's application and the system services read from it; the shadows of these
	 * services are queried for scheduled alarms, posted notifications and widget views.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	private final NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private final AppWidgetManager widgetManager = AppWidgetManager.getInstance(app);
	/**
	 * Id of the row written by setAlarm; JUnit makes a new instance per test, so each test sees
	 * only its own id.
	 */
	private long row;

	@Before
	public void appClosed() {
		com.ralsato.jevaisbiendormir.activities.MainActivity.instance = null; // static: outlives an earlier test's screen
		// Written before any screen or alarm is built, so everything created later in the test
		// reads the same stored profile.
		JVBDApplication.savePreference("PREFERENCES_USER_BIRTH", 1980);
		JVBDApplication.savePreference("PREFERENCES_IS_FIRST_USE", true);
	}

	/** As MainActivity.hourIsChosen joins them: the model, the SQLite row, then the alarm. */
	private void setAlarm(DateTime wakeUp) {
		// The model is filled before saveInSQLite so the row holds these values, and scheduling
		// comes last so the alarm and notification use the saved model.
		JVBDModel.setAlarmActivated(true);
		JVBDModel.setAlarmDateTime(wakeUp);
		JVBDModel.cycleSelected(EnumCycles.FIVE, EnumTypeOfWakeUp.I_LL_WAKE_UP_AT);
		JVBDModel.getAlarmModel().saveInSQLite();
		JVBDApplication.instance.setAlarm();
		// Read after the save and the scheduling, so it holds the id those calls left in the
		// model.
		row = JVBDModel.getIdSQLiteSleepQuality();
	}

	/**
	 * Shared outcome of every "already awake" path: the alarm is off and its permanent
	 * notification is gone.
	 */
	private void assertAwakeStored() {
		assertFalse(JVBDModel.isAlarmActivated());
		assertNull(shadowOf(notificationManager).getNotification(AlarmNotifyService.PERMANENT_NOTIFICATION_ID));
		// Unlike the delete action, the row is kept and flagged as awake.
		assertTrue(JVBDApplication.getDbHelper().isPresentInDB(row));
		assertTrue(JVBDApplication.getDbHelper().isAwakeMentioned(row));
		// The next scheduled alarm must be the sleep-quality prompt, matched by the class of the
		// component in its saved intent.
		ScheduledAlarm prompt = shadowOf(alarmManager).getNextScheduledAlarm();
		assertEquals(SleepQualityService.class.getName(), shadowOf(prompt.operation).getSavedIntent().getComponent().getClassName());
	}

	/**
	 * Fails the test with a cast or null-pointer exception if the id is missing or is not a
	 * TextView.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void mainScreenButtonShowsLessThanFourHoursBeforeTheAlarm() {
		// Two hours ahead, inside the window where the main screen offers the awake button.
		setAlarm(DateTime.now().plusHours(2));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
		MainActivity activity = controller.get();
		View button = activity.findViewById(R.id.alreadyAwakeButton);
		assertEquals(View.VISIBLE, button.getVisibility());
		// Closing only hides the button (INVISIBLE); the alarm stays on.
		activity.findViewById(R.id.closeAlreadyAwake).performClick();
		assertEquals(View.INVISIBLE, button.getVisibility());
		assertTrue(JVBDModel.isAlarmActivated());

		// Pausing and resuming brings the button back, so the close lasts only until the screen
		// resumes.
		controller.pause().resume();
		assertEquals(View.VISIBLE, button.getVisibility());
		activity.findViewById(R.id.alreadyAwakeTextView).performClick();
		// One second of main-looper time lets the delayed work started by the click run before the
		// views are checked.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, button.getVisibility());
		assertFalse(activity.isPart3Visible());
		assertAwakeStored();
	}

	@Test
	public void notificationAlreadyAwakeButton() throws Exception {
		setAlarm(DateTime.now().plusHours(2));
		Notification notification = shadowOf(notificationManager).getNotification(AlarmNotifyService.PERMANENT_NOTIFICATION_ID);
		// The notification's RemoteViews are inflated into a FrameLayout so their views can be
		// read and clicked like ordinary ones.
		View content = notification.contentView.apply(app, new FrameLayout(app));
		assertEquals(JVBDApplication.printHourAndDay(JVBDModel.getAlarmModel()), text(content, R.id.alreadyAwakeNotificationHour));
		content.findViewById(R.id.alreadyAwakeNotificationButton).performClick();
		// Runs what the button's pending intent posted to the main looper.
		shadowOf(getMainLooper()).idle();
		assertAwakeStored();
	}

	@Test
	public void notificationDeleteActionDeletesAlarmAndRow() throws Exception {
		// Nine hours ahead, outside the awake window, so only the delete action is offered.
		setAlarm(DateTime.now().plusHours(9));
		Notification notification = shadowOf(notificationManager).getNotification(AlarmNotifyService.PERMANENT_NOTIFICATION_ID);
		assertEquals(JVBDApplication.printHourAndDay(JVBDModel.getAlarmModel()), notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(1, notification.actions.length); // more than 4 hours away: no "already awake"
		assertEquals(app.getString(R.string.delete), notification.actions[0].title.toString());
		// Fires the delete action's pending intent as the system would when the user taps it.
		notification.actions[0].actionIntent.send();
		shadowOf(getMainLooper()).idle();
		assertFalse(JVBDModel.isAlarmActivated());
		// Deleting removes the row, every notification and every scheduled alarm, including any
		// sleep-quality prompt.
		assertFalse(JVBDApplication.getDbHelper().isPresentInDB(row));
		assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
		assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
	}

	@Test
	public void widgetShowsNoAlarmThenTheAlarmAndOpensTheApp() {
		// Two widgets are placed before any alarm exists; the first child of each shows the app
		// name.
		int[] widgets = shadowOf(widgetManager).createWidgets(JVBDWidgetProvider.class, R.layout.widget, 2);
		for (int widget : widgets)
			assertEquals(app.getString(R.string.app_name), ((TextView) ((ViewGroup) shadowOf(widgetManager).getViewFor(widget)).getChildAt(0)).getText().toString());
		setAlarm(DateTime.now().plusHours(9));
		JVBDAlarmModel alarm = JVBDModel.getAlarmModel();
		Robolectric.buildActivity(MainActivity.class).setup(); // the main screen refreshes every placed widget
		shadowOf(getMainLooper()).idle();
		for (int widget : widgets) {
			View view = shadowOf(widgetManager).getViewFor(widget);
			assertEquals(JVBDApplication.printHourAndDay(alarm), text(view, R.id.textHourOfWakeUpWidget));
			assertEquals(app.getString(R.string.notificationText, JVBDApplication.printHour(alarm.getHourGoToBed())),
					text(view, R.id.textYouShouldGoToBedWidget));
			assertEquals(app.getString(R.string.nextAlarm), text(view, R.id.AlarmNameWidget));
		}
		// Cleared so the activity read next is the one started by the widget click.
		shadowOf(app).clearNextStartedActivities();
		shadowOf(widgetManager).getViewFor(widgets[0]).findViewById(R.id.layoutWidget).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void widgetAlreadyAwakeButton() {
		setAlarm(DateTime.now().plusHours(2));
		// Created after the alarm, so its first render already shows the big hour and the awake
		// button.
		int widget = shadowOf(widgetManager).createWidget(JVBDWidgetProvider.class, R.layout.widget);
		View view = shadowOf(widgetManager).getViewFor(widget);
		assertEquals(JVBDApplication.printHourAndDay(JVBDModel.getAlarmModel()), text(view, R.id.textHourOfWakeUpBigWidget));
		view.findViewById(R.id.alreadyAwakeButtonWidget).performClick();
		shadowOf(getMainLooper()).idle();
		assertAwakeStored();
		// A fresh view of the widget no longer contains the awake button.
		assertNull(shadowOf(widgetManager).getViewFor(widget).findViewById(R.id.alreadyAwakeButtonWidget));
	}
}
