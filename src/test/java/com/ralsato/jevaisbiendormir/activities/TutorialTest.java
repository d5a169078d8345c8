/*
 * Checks the first-start tutorial on the free MainActivity: an information dialog comes first,
 * then a ShowcaseView moves from the tab bar to the hour picker, the next button, the cycle table
 * and the next button again, and is gone once the third part is visible. The shown helper searches
 * the window's view tree for the visible ShowcaseView, and assertStepOn checks that its spot is
 * centred on the expected target. After each user action the looper is idled before the next step
 * is checked.
 */
package com.ralsato.jevaisbiendormir.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormirlibrary.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
	/**
	 * Assigned in the test before assertStepOn runs; assertStepOn reads the window's decor view
	 * from it.
	 */
	private MainActivity main;

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/**
	 * Depth-first search that returns the first visible ShowcaseView; a hidden one is not returned
	 * but its children are still searched, and null means that none is visible.
	 */
	private static ShowcaseView shown(View view) {
		if (view instanceof ShowcaseView && view.getVisibility() == View.VISIBLE) {
			return (ShowcaseView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ShowcaseView found = shown(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The step shows one showcase, centred on its target view. */
	private ShowcaseView assertStepOn(View target) {
		ShowcaseView showcase = shown(main.getWindow().getDecorView());
		int[] location = new int[2];
		target.getLocationInWindow(location);
		// Example: a target at window x 100 with width 50 must give showcase x 125; integer
		// division drops the half pixel when the size is odd.
		assertEquals(location[0] + target.getWidth() / 2, showcase.getShowcaseX());
		assertEquals(location[1] + target.getHeight() / 2, showcase.getShowcaseY());
		return showcase;
	}

	@Test
	public void firstStartShowsInfosThenEachStepOnItsTargetUntilTheEnd() {
		JVBDApplication.savePreference("PREFERENCES_USER_BIRTH", 1990);
		JVBDApplication.savePreference("PREFERENCES_USER_EXTERNAL_DB_ID", 1);
		main = Robolectric.buildActivity(com.ralsato.jevaisbiendormirfree.activities.MainActivity.class).setup().visible().get();
		idle();
		Dialog infos = ShadowDialog.getLatestDialog();
		assertTrue(infos.isShowing());
		infos.findViewById(R.id.notificationDoneButton).performClick();
		assertFalse(infos.isShowing());

		assertStepOn(main.findViewById(R.id.tab_layout)).findViewById(R.id.showcase_button).performClick();
		idle();
		assertStepOn(main.getCurrentFragment().findViewById(R.id.hourTimePicker));
		// Clicking the picker layout opens an AlertDialog, and confirming it with the positive
		// button moves the tutorial to the next step.
		main.getCurrentFragment().findViewById(R.id.layoutTimePicker).performClick();
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertStepOn(main.findViewById(R.id.nextStepButton));
		main.findViewById(R.id.nextStepButton).performClick();
		idle();
		assertStepOn(main.findViewById(R.id.happy_table));
		// Only a down event is sent to the longer-night cell, as in the other tests' touch
		// helpers.
		main.findViewById(R.id.cycle_up).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idle();
		assertStepOn(main.findViewById(R.id.nextStepButton));
		main.findViewById(R.id.nextStepButton).performClick();
		idle();
		// At the end no showcase is visible, the activity holds no ShowcaseView reference, and its
		// third part is shown.
		assertNull(shown(main.getWindow().getDecorView()));
		assertNull(main.getShowCaseView());
		assertTrue(main.isPart3Visible());
	}
}
