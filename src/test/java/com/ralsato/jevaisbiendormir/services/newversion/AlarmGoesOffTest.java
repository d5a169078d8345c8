/*
 * Fires the alarms the app schedules through ShadowAlarmManager, then runs whichever service or
 * activity the fired intent started, as the system would. The tests cover the wake-up ring and its
 * unlock bar, the one-minute timeout, the one-time notice about the single alarm, the bedtime
 * reminder, and rescheduling after a reboot or from the repeating validator. @Before resets static
 * state in several classes by reflection, and it gives every MediaPlayer a source of 600000 ms
 * with no preparation delay so playback can start. scheduled finds a pending alarm by the
 * component class of its saved intent, and fire triggers it and drains the main looper. Started
 * services and activities are taken in order from the shadow application, so each build step uses
 * the one started just before it.
 */
package com.ralsato.jevaisbiendormir.services.newversion;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralsato.jevaisbiendormir.EnumCycles;
import com.ralsato.jevaisbiendormir.EnumTypeOfWakeUp;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.activities.AlarmRingingActivity;
import com.ralsato.jevaisbiendormir.activities.MainActivity;
import com.ralsato.jevaisbiendormir.activities.NotificationActivity;
import com.ralsato.jevaisbiendormir.common.AlarmManagerHelper;
import com.ralsato.jevaisbiendormir.model.JVBDModel;
import com.ralsato.jevaisbiendormir.services.JVBDNotifyService;
import com.ralsato.jevaisbiendormir.services.SleepQualityService;
import com.ralsato.jevaisbiendormirfree.BootCompletedListener;
import com.ralsato.jevaisbiendormirfree.activities.NotificationRememberAlarmIsUniqActivity;
import com.ralsato.jevaisbiendormirlibrary.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the app scheduled goes off, fired as the system would. */
@RunWith(RobolectricTestRunner.class)
public class AlarmGoesOffTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	@Before
	public void appClosed() throws Exception {
		// Static state the app keeps between tests: no main screen open, a new process, no wake lock taken.
		MainActivity.instance = null;
		setStatic(BootCompletedListener.class, "isSetInThisSession", false);
		setStatic(AlarmManagerHelper.class, "lockStatic", null);
		// MediaInfo(600000, 0): a ten-minute duration and a preparation delay of zero, for any
		// data source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	/**
	 * getDeclaredField sees only fields declared in owner itself; setAccessible reaches private
	 * ones and the null target works because the field is static. A renamed field throws
	 * NoSuchFieldException and fails the test.
	 */
	private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** As MainActivity.hourIsChosen joins them: the model, the SQLite row, then the alarm. */
	private static void setAlarm(DateTime wakeUp) {
		JVBDModel.setAlarmActivated(true);
		JVBDModel.setAlarmDateTime(wakeUp);
		JVBDModel.cycleSelected(EnumCycles.FIVE, EnumTypeOfWakeUp.I_LL_WAKE_UP_AT);
		JVBDModel.getAlarmModel().saveInSQLite();
		JVBDApplication.instance.setAlarm();
	}

	/**
	 * Returns the first alarm whose saved intent targets the given class, or null when none does,
	 * which tests assert directly.
	 */
	private ScheduledAlarm scheduled(Class<?> target) {
		for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms())
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(target.getName()))
				return alarm;
		return null;
	}

	/**
	 * Idling after the fire lets the receiver run before the caller inspects what it started.
	 */
	private void fire(Class<?> target) {
		shadowOf(alarmManager).fireAlarm(scheduled(target));
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Down at x = 1, a move to toX, then up, ten milliseconds apart and at half height: a full
	 * drag gesture that the SeekBar's touch handling sees as one slide.
	 */
	private static void slide(View bar, float toX) {
		long t = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void alarmRingsUntilTheUnlockBarIsSlidToItsEnd() {
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		JVBDApplication.savePreference("PREFERENCES_DEFAULT_RINGTONE", tone.toString());
		JVBDApplication.savePreference("PREFERENCES_RINGTONE_VOLUME", 0.5f);
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		setAlarm(DateTime.now().plusHours(9));
		long row = JVBDModel.getIdSQLiteSleepQuality();
		PowerManager.WakeLock lock = AlarmManagerHelper.getLock(app);

		// The receiver takes the shared wake lock, and the intent service releases it once
		// handleIntent has run synchronously.
		fire(AlarmReceiver.class);
		assertTrue(lock.isHeld());
		Robolectric.buildIntentService(AlarmIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
		assertFalse(lock.isHeld());
		// The hour is read before and after the screen is built, and the shown hour must match one
		// of them, so a minute boundary crossed in between does not fail the test.
		String hourBefore = JVBDApplication.printHour(DateTime.now());
		AlarmRingingActivity activity = Robolectric.buildActivity(AlarmRingingActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().visible().get();
		String shown = ((TextView) activity.findViewById(R.id.textAlarmRingingHour)).getText().toString();
		assertTrue(Arrays.asList(hourBefore, JVBDApplication.printHour(DateTime.now())).contains(shown));
		// The first player created is the one ringing: it plays in a loop from the stored tone at
		// the stored volume of 0.5.
		MediaPlayer player = players.get(0);
		assertTrue(player.isPlaying() && player.isLooping());
		assertEquals(tone, shadowOf(player).getSourceUri());
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0f);

		SeekBar bar = (SeekBar) activity.findViewById(R.id.unlockBar);
		// Sliding halfway lets the bar fall back to 0 and keeps the screen open.
		slide(bar, bar.getWidth() / 2f);
		assertEquals(0, bar.getProgress());
		assertFalse(activity.isFinishing());
		// Sliding to the full width finishes the screen, releases the player to END and turns the
		// alarm off.
		slide(bar, bar.getWidth());
		assertTrue(activity.isFinishing());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertFalse(JVBDModel.isAlarmActivated());
		// The prompt carries the row id under "_id" and fires 4 × 3600000 = 14400000 ms from now,
		// give or take one minute.
		ScheduledAlarm prompt = scheduled(SleepQualityService.class);
		assertEquals(row, shadowOf(prompt.operation).getSavedIntent().getLongExtra("_id", 0));
		assertEquals(4 * 3600000L, prompt.triggerAtTime - System.currentTimeMillis(), 60000);
	}

	@Test
	public void leftAloneTheAlarmIsDismissedAfterOneMinute() {
		JVBDApplication.savePreference("PREFERENCES_PROGRAM_DAY", 10); // program over: no sleep-quality prompt
		setAlarm(DateTime.now().plusHours(9));
		fire(AlarmReceiver.class);
		Robolectric.buildIntentService(AlarmIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
		AlarmRingingActivity activity = Robolectric.buildActivity(AlarmRingingActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		// At 59 seconds the screen is still open, and at 61 it is finishing, which places the
		// timeout between those two points.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertFalse(activity.isFinishing());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(activity.isFinishing());
		assertFalse(JVBDModel.isAlarmActivated());
		// Because of the program-day setting above, no sleep-quality prompt is left scheduled.
		assertNull(scheduled(SleepQualityService.class));
	}

	@Test
	public void onlyTheFirstAlarmSchedulesTheAlarmIsUniqueNotice() {
		setAlarm(DateTime.now().plusHours(9));
		fire(AlarmReceiver.class);
		ScheduledAlarm notice = scheduled(NotificationRememberAlarmIsUniqActivity.class);
		// The notice is due about 30 minutes after the alarm fires, within one minute.
		assertEquals(30 * 60000L, notice.triggerAtTime - System.currentTimeMillis(), 60000);
		fire(NotificationRememberAlarmIsUniqActivity.class);
		NotificationRememberAlarmIsUniqActivity activity = Robolectric.buildActivity(
				NotificationRememberAlarmIsUniqActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		Dialog dialog = activity.getAlertDialog();
		assertEquals(app.getString(R.string.informAlarmIsUniq, app.getString(R.string.app_name)),
				((TextView) dialog.findViewById(R.id.notificationActivityMainText)).getText().toString());
		dialog.findViewById(R.id.notificationDoneButton).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());

		// A second alarm within the same test fires without scheduling the notice again.
		setAlarm(DateTime.now().plusHours(9));
		fire(AlarmReceiver.class);
		assertNull(scheduled(NotificationRememberAlarmIsUniqActivity.class));
	}

	@Test
	public void bedtimeReminderOpensNotificationActivityWithTheBedtime() throws Exception {
		setAlarm(DateTime.now().plusHours(9));
		// The bedtime text is computed from the model before firing, to find the reminder among
		// the notifications by its text.
		String bedtime = JVBDApplication.printHour(JVBDModel.getAlarmModel().getHourGoToBed());
		fire(NotificationReceiver.class);
		Robolectric.buildIntentService(NotificationIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
		// startCommand(0, 1) passes no flags and start id 1 to the notify service started by the
		// intent service.
		Robolectric.buildService(JVBDNotifyService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		Notification reminder = null;
		NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The last notification whose text matches becomes the reminder; if none matches, it stays
		// null and send fails the test.
		for (Notification notification : shadowOf(notificationManager).getAllNotifications())
			if (app.getString(R.string.notificationText, bedtime).equals(notification.extras.getString(Notification.EXTRA_TEXT)))
				reminder = notification;

		reminder.contentIntent.send();
		shadowOf(getMainLooper()).idle();
		NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		Dialog dialog = activity.getAlertDialog();
		assertEquals(bedtime, ((TextView) dialog.findViewById(R.id.notificationHour)).getText().toString());
		dialog.findViewById(R.id.notificationDoneButton).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bootAndTheValidatorScheduleTheActiveAlarmAgain() throws Exception {
		// setPackage limits the broadcast to the app's own receivers.
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName());
		app.sendBroadcast(boot);
		shadowOf(getMainLooper()).idle();
		assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty()); // no active alarm: nothing
		// Cleared again so the next boot broadcast acts as it would in a new process.
		setStatic(BootCompletedListener.class, "isSetInThisSession", false);
		DateTime wakeUp = DateTime.now().plusHours(9);
		setAlarm(wakeUp);
		for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms())
			alarmManager.cancel(alarm.operation); // the device restarts: its alarms are gone

		app.sendBroadcast(boot);
		shadowOf(getMainLooper()).idle();
		// Boot restores the wake-up alarm at the exact stored millisecond, the bedtime reminder,
		// and a validator repeating every 30 × 60000 ms.
		assertEquals(wakeUp.getMillis(), scheduled(AlarmReceiver.class).triggerAtTime);
		assertNotNull(scheduled(NotificationReceiver.class));
		assertEquals(30 * 60000L, scheduled(BootCompletedListener.class).interval);

		setStatic(BootCompletedListener.class, "isSetInThisSession", false); // the validator starts a new process
		// Only the wake-up alarm is removed; firing the repeating validator must put it back at
		// the same time.
		alarmManager.cancel(scheduled(AlarmReceiver.class).operation);
		fire(BootCompletedListener.class);
		assertEquals(wakeUp.getMillis(), scheduled(AlarmReceiver.class).triggerAtTime);
	}
}
