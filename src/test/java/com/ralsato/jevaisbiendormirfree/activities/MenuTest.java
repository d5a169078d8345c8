/*
 * Runs the free edition's MainActivity with a stored birth year and checks what each item of its
 * options menu opens. The infos item opens a dialog. The contact item opens a chooser wrapping a
 * send intent with one recipient. The advice item opens a view intent with a web address, and the
 * parameters item opens ParametersActivity. The upgrade item opens a store link, or shows a toast
 * when nothing can handle it. A second test checks that the "Alarm in" text refills within a
 * minute after a full stop and restart of the screen.
 */
package com.ralsato.jevaisbiendormirfree.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralsato.jevaisbiendormir.EnumCycles;
import com.ralsato.jevaisbiendormir.EnumTypeOfWakeUp;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.R;
import com.ralsato.jevaisbiendormir.activities.ParametersActivity;
import com.ralsato.jevaisbiendormir.model.JVBDModel;

import java.time.Duration;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each item of the main screen's menu, with a stored profile; the minute refresh of part 3. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Test
	public void menuItemsOpenWhatTheyName() {
		JVBDApplication.savePreference("PREFERENCES_USER_BIRTH", 1990);
		JVBDApplication.savePreference("PREFERENCES_IS_FIRST_USE", true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		ShadowActivity shadow = shadowOf(activity);
		ShadowApplication application = shadowOf(activity.getApplication());

		// clickMenuItem returns whether the item was handled; only the first click asserts it.
		assertTrue(shadow.clickMenuItem(R.id.action_infos));
		Dialog infos = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) infos.findViewById(R.id.notificationActivityMainText)).getText().toString().startsWith("Sleep cycle alarm "));
		infos.findViewById(R.id.notificationDoneButton).performClick();
		assertFalse(infos.isShowing());

		shadow.clickMenuItem(R.id.contact_us);
		// Started activities are read in order, one per menu click.
		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real intent in EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "contact@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		shadow.clickMenuItem(R.id.advices_for_a_better_sleep);
		Intent advices = shadow.getNextStartedActivity();
		// Action and data are joined so one assertion checks both.
		assertEquals(Intent.ACTION_VIEW + " https://example.com/sleep-advice", advices.getAction() + " " + advices.getDataString());

		shadow.clickMenuItem(R.id.parameters);
		assertEquals(ParametersActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		shadow.clickMenuItem(R.id.upgrade_to_premium);
		assertEquals("market://details?id=com.ralsato.jevaisbiendormirpremium", application.getNextStartedActivity().getDataString());
		// From here on, startActivity throws ActivityNotFoundException when no activity resolves
		// the intent, so the second upgrade click reaches the branch that shows the toast.
		application.checkActivities(true);
		shadow.clickMenuItem(R.id.upgrade_to_premium);
		assertEquals("Sorry, this could not be done.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void alarmInTextRefreshesAfterTheScreenWasStopped() {
		JVBDApplication.savePreference("PREFERENCES_USER_BIRTH", 1990);
		JVBDApplication.savePreference("PREFERENCES_IS_FIRST_USE", true);
		// The alarm exists only in the model: no row is saved and nothing is scheduled.
		JVBDModel.setAlarmActivated(true);
		JVBDModel.setAlarmDateTime(DateTime.now().plusHours(9));
		JVBDModel.cycleSelected(EnumCycles.SIX, EnumTypeOfWakeUp.I_LL_WAKE_UP_AT);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
		controller.pause().stop().restart().start().resume();
		TextView timeLeft = controller.get().findViewById(R.id.textNbOfHoursToSleep);
		// Emptied so that only a refresh running after the restart can fill it again.
		timeLeft.setText("");
		// One minute of main-looper time is enough for the periodic refresh to run once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertTrue(timeLeft.getText().toString().startsWith("Alarm in "));
	}
}
