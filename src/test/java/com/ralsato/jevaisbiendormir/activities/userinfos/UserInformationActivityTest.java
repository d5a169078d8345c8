/*
 * Covers the first-start wizard (UserInformationActivity) that the free MainActivity opens, the
 * return to the main screen, and the age-based sleep settings the wizard saves. The wizard test
 * goes through four steps (sex, birth year, height, weight), types numbers on the on-screen keypad
 * with press, and checks the range texts, the unit switches and the back key before reading the
 * saved preferences. The result is then delivered to the MainActivity controller that was kept,
 * and a second start shows that once this data exists no wizard, dialog or showcase is opened.
 */
package com.ralsato.jevaisbiendormir.activities.userinfos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralsato.jevaisbiendormir.EnumCycles;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.model.UserInformationsModel;
import com.ralsato.jevaisbiendormirfree.activities.MainActivity;
import com.ralsato.jevaisbiendormirlibrary.R;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserInformationActivityTest {

	/** Clicks the keypad keys (or any button) with these texts, one per character, or the whole text when it is a word. */
	public static void press(View root, String keys) {
		// A text longer than one character that does not start with a digit is pressed as a single
		// label ("Del", "ft/in", "lb"); any other text is split into characters, so "410" clicks
		// 4, 1, 0. findViewsWithText can return more views than the exact label, so only a Button
		// whose text equals the key is clicked.
		for (String key : keys.length() > 1 && !Character.isDigit(keys.charAt(0)) ? new String[] {keys} : keys.split("")) {
			ArrayList<View> found = new ArrayList<>();
			root.findViewsWithText(found, key, View.FIND_VIEWS_WITH_TEXT);
			for (View v : found) {
				if (v instanceof Button && ((Button) v).getText().toString().equals(key)) {
					v.performClick();
				}
			}
		}
		// idle runs only the tasks that are already due and does not move the looper clock
		// forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void touch(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void firstStartGoesThroughTheWizardToTheMainScreen() {
		ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainController.get();
		// On first start MainActivity launches the wizard and also shows a dialog and a showcase;
		// the intent is kept to build the wizard and later to return its result.
		Intent wizard = shadowOf(main).getNextStartedActivity();
		assertEquals(UserInformationActivity.class.getName(), wizard.getComponent().getClassName());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(main.getShowCaseView());
		// main is paused and stopped but not destroyed, so it can receive the wizard's result and
		// resume like an activity under a finished child.
		mainController.pause().stop();

		UserInformationActivity activity = Robolectric.buildActivity(UserInformationActivity.class, wizard).setup().visible().get();
		View root = activity.getWindow().getDecorView();
		View next = activity.findViewById(R.id.nextStepButton);
		assertEquals("1/4", text(activity, R.id.textViewUserInfosProgression));
		assertFalse(next.isEnabled());
		touch(activity.findViewById(R.id.female_chooser));
		assertTrue(next.isEnabled());
		next.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		int year = DateTime.now().getYear();
		assertEquals("2/4", text(activity, R.id.textViewUserInfosProgression));
		// Allowed birth years run from 130 to 7 years before the current year; the current year is
		// out of range and keeps next disabled, four Del presses clear its four digits, and a year
		// ten years back enables next.
		assertTrue(text(activity, R.id.textViewBetween).startsWith("(between " + (year - 130) + " and " + (year - 7)));
		press(root, "" + year);
		assertFalse(next.isEnabled());
		for (int i = 0; i < 4; i++) {
			press(root, "Del");
		}
		press(root, "" + (year - 10));
		assertTrue(next.isEnabled());
		// Back on step 2 returns to step 1 with the female choice still revealed; the next two
		// clicks show that step 2 kept the typed year and stays enabled.
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1/4", text(activity, R.id.textViewUserInfosProgression));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.female_chooser).findViewById(R.id.ll_reveal).getVisibility());
		next.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(next.isEnabled());
		next.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("(between 60 and 300 cm)", text(activity, R.id.textViewBetween));
		press(root, "ft/in");
		assertTrue(text(activity, R.id.textViewBetween).endsWith("and 9 ft 10 in)"));
		// In feet mode "410" is read as 4 ft 10 in, which is saved below as PREFERENCES_USER_SIZE
		// 58 (4 × 12 + 10 inches).
		press(root, "410");
		next.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("(between 5 and 400 kg)", text(activity, R.id.textViewBetween));
		press(root, "lb");
		assertEquals("(between 11 lb and 882 lb)", text(activity, R.id.textViewBetween));
		// With pounds selected, 77 is saved as typed, together with the pounds flag.
		press(root, "77");
		next.performClick();
		// The last next click finishes the wizard with RESULT_OK at once, with no idle needed.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(JVBDApplication.getBooleanPreference("PREFERENCES_USER_IS_FEMALE"));
		assertEquals(year - 10, JVBDApplication.getIntPreference("PREFERENCES_USER_BIRTH"));
		assertEquals(58, JVBDApplication.getIntPreference("PREFERENCES_USER_SIZE"));
		assertEquals(77, JVBDApplication.getIntPreference("PREFERENCES_USER_WEIGHT"));
		assertTrue(JVBDApplication.getBooleanPreference("PREFERENCES_IS_SIZE_IN_FEET"));
		assertTrue(JVBDApplication.getBooleanPreference("PREFERENCES_IS_WEIGHT_IN_POUNDS"));
		// A ten-year-old gets FIVE_TO_EIGHT cycles and 75 minutes per cycle, the 6 to 13 band in
		// sleepSettingsFollowTheAgeBands.
		assertEquals("FIVE_TO_EIGHT", JVBDApplication.getStringPreference("PREFERENCES_INTERVAL_CYCLES"));
		assertEquals(75, JVBDApplication.getIntPreference("PREFERENCES_NB_HOURS_PER_CYCLES"));

		// The result reaches the stopped main activity before it restarts, so its cycle buttons
		// show the new 5 and 8 cycle bounds.
		shadowOf(main).receiveResult(wizard, Activity.RESULT_OK, null);
		mainController.restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("5 cycles", ((TextView) main.findViewById(R.id.cycle_down).findViewById(R.id.text_cycles)).getText().toString());
		assertEquals("8 cycles", ((TextView) main.findViewById(R.id.cycle_up).findViewById(R.id.text_cycles)).getText().toString());

		mainController.pause().stop().destroy();
		// Clearing the recorded dialogs makes the null check below mean that the second start
		// showed none.
		ShadowDialog.reset();
		MainActivity secondStart = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With the preferences saved above, the second start opens no wizard.
		assertNull(shadowOf(secondStart).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(secondStart.getShowCaseView());
	}

	@Test
	public void backOnTheFirstStepLeavesTheApp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		UserInformationActivity activity = Robolectric.buildActivity(UserInformationActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// Back on the first step finishes the wizard and the main activity below it.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void sleepSettingsFollowTheAgeBands() {
		int year = DateTime.now().getYear();
		// No cycle settings are saved for ages 0, 2 and 5.
		for (int age : new int[] {0, 2, 5}) {
			UserInformationActivity.initSleepCharacteristics(new UserInformationsModel(year - age, false, 100, 20));
		}
		assertFalse(JVBDApplication.containsPreference("PREFERENCES_INTERVAL_CYCLES"));
		assertFalse(JVBDApplication.containsPreference("PREFERENCES_NB_HOURS_PER_CYCLES"));
		// Each row holds age, interval name, minutes to fall asleep and minutes per cycle; the
		// pairs 13/14, 17/18 and 64/65 test both sides of each band, e.g. 64 gives 85-minute
		// cycles and 65 gives 75 with 30 minutes to fall asleep.
		Object[][] bands = {{6, "FIVE_TO_EIGHT", 15, 75}, {13, "FIVE_TO_EIGHT", 15, 75}, {14, "FOUR_TO_SEVEN", 10, 80},
				{17, "FOUR_TO_SEVEN", 10, 80}, {18, "THREE_TO_SIX", 15, 85}, {64, "THREE_TO_SIX", 15, 85},
				{65, "THREE_TO_SIX", 30, 75}};
		for (Object[] band : bands) {
			UserInformationActivity.initSleepCharacteristics(new UserInformationsModel(year - (Integer) band[0], false, 170, 70));
			String age = "age " + band[0];
			assertEquals(age, band[1], JVBDApplication.getStringPreference("PREFERENCES_INTERVAL_CYCLES"));
			assertEquals(age, band[2], JVBDApplication.getIntPreference("PREFERENCES_TIME_FOR_FALLING_ASLEEP"));
			assertEquals(age, band[3], JVBDApplication.getIntPreference("PREFERENCES_NB_HOURS_PER_CYCLES"));
			// After every call the in-memory cycleValues must also equal EnumCycles.getValues().
			assertArrayEquals(age, EnumCycles.getValues(), JVBDApplication.cycleValues);
		}
	}
}
