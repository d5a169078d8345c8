/*
 * Robolectric tests of the settings screen. They drive each row through list item clicks, keypad
 * pickers, chooser activities and confirmation dialogs, then read back preferences, database rows
 * and rendered values. Each test starts from a stored female profile born in 1990, 180 cm and 75
 * kg, whose derived settings the assertions read as 15 minutes to fall asleep and 85-minute
 * cycles. The helpers idle the main looper after each action, so posted dialogs and fragments
 * exist before the next lookup. A program in progress is set up through a nonzero
 * PREFERENCES_PROGRAM_DAY, at times with a stored night.
 */
package com.ralsato.jevaisbiendormir.activities;

import static com.ralsato.jevaisbiendormir.activities.userinfos.UserInformationActivityTest.press;
import static com.ralsato.jevaisbiendormir.activities.userinfos.UserInformationActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralsato.jevaisbiendormir.EnumCycles;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.activities.userinfos.UserInformationActivity;
import com.ralsato.jevaisbiendormir.common.JVBDHelper;
import com.ralsato.jevaisbiendormir.gui.parameters.cycle_interval.CycleIntervalChooserActivity;
import com.ralsato.jevaisbiendormir.gui.parameters.gender.ChangeGenderActivity;
import com.ralsato.jevaisbiendormir.model.AlarmCharacteristicsModel;
import com.ralsato.jevaisbiendormir.model.EnumParameters;
import com.ralsato.jevaisbiendormir.model.UserInformationsModel;
import com.ralsato.jevaisbiendormirfree.activities.MainActivity;
import com.ralsato.jevaisbiendormirlibrary.R;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ParametersActivityTest {
	/**
	 * Set by open and replaced after each recreate.
	 */
	private ParametersActivity activity;
	private ListView list;

	@Before
	public void storeProfile() {
		// Arguments are year of birth, female flag, size and weight; the range test expects these
		// same 1990, 180 and 75 to remain.
		UserInformationsModel profile = new UserInformationsModel(1990, true, 180, 75);
		profile.storeUserInformationInPreferences();
		// Derives the sleep settings from the profile, which later assertions read as 15 minutes
		// and 85 minutes.
		UserInformationActivity.initSleepCharacteristics(profile);
	}

	private ActivityController<ParametersActivity> open(Intent intent) {
		// Runs create, start and resume and makes the window visible, as for a screen the user
		// sees; the list is looked up again from the new activity.
		ActivityController<ParametersActivity> controller = Robolectric.buildActivity(ParametersActivity.class, intent).setup().visible();
		activity = controller.get();
		list = (ListView) activity.findViewById(R.id.parametersListView);
		return controller;
	}

	private void click(EnumParameters parameter) {
		// The position comes from the same array the screen lists, so reordering parameters does
		// not break the helper.
		int position = Arrays.asList(JVBDApplication.instance.getParametersList()).indexOf(parameter);
		// A fresh row view is built and passed with the position doubling as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Enters keys on the parameter's keypad picker and presses OK; false (and the picker closed) if it refused them. */
	private boolean pick(EnumParameters parameter, String... keys) {
		click(parameter);
		// The keypad picker is found by its fragment tag.
		DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("number_dialog");
		for (String key : keys) {
			press(picker.getView(), key);
		}
		picker.getView().findViewById(R.id.picker_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A picker still showing after OK means the value was refused, and a refused value must
		// also show the error view.
		boolean refused = picker.getDialog() != null && picker.getDialog().isShowing();
		if (refused) {
			assertEquals(View.VISIBLE, picker.getView().findViewById(R.id.picker_error).getVisibility());
			// Closing the refused picker lets the next pick find a fresh one.
			picker.dismiss();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return !refused;
	}

	private static AlertDialog answer(int button) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Clicks a button of the most recent dialog, which must be an AlertDialog. The dialog is
		// returned so its message can be read after it closes.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/** Touches the second choice (male, 4-7 cycles) of a chooser dialog. */
	private static void chooseSecond(Class<? extends NotificationActivity> chooser, Intent intent) {
		NotificationActivity dialog = Robolectric.buildActivity(chooser, intent).setup().get();
		// Choice buttons are found by the tagChooseButton tag; index 1 is the second choice.
		touch(JVBDHelper.getViewsByTag(dialog.getAlertDialog().getWindow().getDecorView(), dialog.getString(R.string.tagChooseButton)).get(1));
	}

	@Test
	public void everyRowFromTheMainMenu() {
		// The settings are reached through the main screen's menu. The main screen is paused and
		// stopped as it would be by a real switch, and restarted at the end to check that it shows
		// the new interval.
		ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainController.get();
		shadowOf(main).clickMenuItem(R.id.parameters);
		mainController.pause().stop();
		open(shadowOf(main).getNextStartedActivity());

		click(EnumParameters.ALARM_RINGTONE);
		Intent ringtonePicker = shadowOf(activity).getNextStartedActivity();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, ringtonePicker.getAction());
		// Media info is registered for the tone so the shadow media player accepts it when the
		// ringtone is resolved.
		Uri tone = Uri.parse("file:///system/media/audio/alarms/Morning.ogg");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), tone), new ShadowMediaPlayer.MediaInfo());
		shadowOf(activity).receiveResult(ringtonePicker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));

		click(EnumParameters.ALARM_RINGTONE_VOLUME);
		((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar)).setProgress(50);
		answer(DialogInterface.BUTTON_NEGATIVE);
		// Reading back the passed default 0.8 shows that progress 50 was not saved after the
		// negative answer.
		assertEquals(0.8f, JVBDApplication.getFloatPreference("PREFERENCES_RINGTONE_VOLUME", 0.8f), 0);
		click(EnumParameters.ALARM_RINGTONE_VOLUME);
		((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar)).setProgress(2);
		// Progress 2 is kept; later it reads as 0.05 in the preference and shows as 1 in the row.
		answer(DialogInterface.BUTTON_POSITIVE);

		click(EnumParameters.GENDER);
		chooseSecond(ChangeGenderActivity.class, shadowOf(activity).getNextStartedActivity());
		assertTrue(pick(EnumParameters.AGE, "1985"));
		// The unit is switched on the keypad before the digits: "511" in ft/in means 5 ft 11 in.
		assertTrue(pick(EnumParameters.SIZE, "ft/in", "511"));
		assertTrue(pick(EnumParameters.WEIGHT, "lb", "176"));
		click(EnumParameters.CYCLES_INTERVAL);
		chooseSecond(CycleIntervalChooserActivity.class, shadowOf(activity).getNextStartedActivity());
		click(EnumParameters.MY_PERSONNALIZED_PROGRAM);
		// The program row opens no other screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(pick(EnumParameters.TIME_TO_FALL_ASLEEP, "20"));
		assertTrue(pick(EnumParameters.SLEEP_CYCLE_DURATION, "100"));

		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView value = (TextView) row.findViewById(R.id.parameterValue);
			// A row without a parameterValue view is itself a TextView, so its own text is used.
			rows.append((value != null ? value : (TextView) row).getText()).append('|');
		}
		// The order follows getParametersList. In "0/10 days" the number before the slash is
		// PREFERENCES_PROGRAM_DAY, here 0.
		assertEquals("Alarm|Morning.ogg|1|Personalized program|Male|1985|5 ft 11 in|176 lb|4-7 cycles|0/10 days|20 minutes|100 minutes|Reset the program|",
				rows.toString());
		// Stored as 71 inches: 5*12 + 11.
		assertEquals(71, JVBDApplication.getIntPreference("PREFERENCES_USER_SIZE"));
		assertEquals(0.05f, JVBDApplication.getFloatPreference("PREFERENCES_RINGTONE_VOLUME", 0), 0);

		// Back on the main screen, the 4-7 interval chosen above must label the lowest and highest
		// cycle rows.
		mainController.restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("4 cycles", ((TextView) main.findViewById(R.id.cycle_down).findViewById(R.id.text_cycles)).getText().toString());
		assertEquals("7 cycles", ((TextView) main.findViewById(R.id.cycle_up).findViewById(R.id.text_cycles)).getText().toString());
		assertEquals(EnumCycles.FOUR, EnumCycles.getMinCycle());
	}

	@Test
	public void changesDuringAProgramAskFirst() {
		// A stored night together with program day 3 makes the screen treat changes as touching a
		// running program.
		long night = JVBDApplication.getDbHelper().addAlarmCharacteristics(new AlarmCharacteristicsModel(5, 85, 15, DateTime.now(), true));
		JVBDApplication.savePreference("PREFERENCES_PROGRAM_DAY", 3);
		open(null);
		pick(EnumParameters.TIME_TO_FALL_ASLEEP, "30");
		// A change to a sleep setting asks with the personalized-program prompt; answering
		// negative keeps 15.
		assertEquals(activity.getString(R.string.areYouSureToModifyPersonnalizedProgram), message(answer(DialogInterface.BUTTON_NEGATIVE)));
		assertEquals(15, JVBDApplication.getIntPreference("PREFERENCES_TIME_FOR_FALLING_ASLEEP"));
		pick(EnumParameters.TIME_TO_FALL_ASLEEP, "30");
		answer(DialogInterface.BUTTON_POSITIVE);
		// Once accepted, the new value is saved while the program day and the stored night are
		// both kept.
		assertEquals(30, JVBDApplication.getIntPreference("PREFERENCES_TIME_FOR_FALLING_ASLEEP"));
		assertEquals(3, JVBDApplication.getIntPreference("PREFERENCES_PROGRAM_DAY"));
		assertTrue(JVBDApplication.getDbHelper().isPresentInDB(night));

		click(EnumParameters.GENDER);
		chooseSecond(ChangeGenderActivity.class, shadowOf(activity).getNextStartedActivity());
		// Profile changes use a different prompt; refusing the gender change keeps female.
		assertEquals(activity.getString(R.string.sureYouWantModify), message(answer(DialogInterface.BUTTON_NEGATIVE)));
		assertTrue(JVBDApplication.getBooleanPreference("PREFERENCES_USER_IS_FEMALE"));
		pick(EnumParameters.WEIGHT, "80");
		// Accepting a profile change resets the program. The day goes back to 0, the night is
		// deleted, and the 30 minutes accepted above become 15 again.
		assertEquals(activity.getString(R.string.sureYouWantModify), message(answer(DialogInterface.BUTTON_POSITIVE)));
		assertEquals(80, JVBDApplication.getIntPreference("PREFERENCES_USER_WEIGHT"));
		assertEquals(0, JVBDApplication.getIntPreference("PREFERENCES_PROGRAM_DAY"));
		assertFalse(JVBDApplication.getDbHelper().isPresentInDB(night));
		assertEquals(15, JVBDApplication.getIntPreference("PREFERENCES_TIME_FOR_FALLING_ASLEEP"));
	}

	@Test
	public void cancelDuringAProgramKeepsTheUnit() {
		JVBDApplication.savePreference("PREFERENCES_PROGRAM_DAY", 3);
		open(null);
		// Both size in ft/in and weight in lb are refused at their confirmation prompts.
		pick(EnumParameters.SIZE, "ft/in", "507");
		answer(DialogInterface.BUTTON_NEGATIVE);
		pick(EnumParameters.WEIGHT, "lb", "150");
		answer(DialogInterface.BUTTON_NEGATIVE);
		// A refused change undoes the unit switch too: the values still show in cm and kg.
		assertEquals("180 cm|75 kg", EnumParameters.SIZE.getValue() + "|" + EnumParameters.WEIGHT.getValue());
		pick(EnumParameters.WEIGHT, "lb", "75");
		// Entering 75 in pounds leaves the row showing 75 lb.
		assertEquals("75 lb", EnumParameters.WEIGHT.getValue());
	}

	@Test
	public void eraseProgramAfterConfirmation() {
		// Non-default values everywhere, so the reset can be seen on each of them.
		long night = JVBDApplication.getDbHelper().addAlarmCharacteristics(new AlarmCharacteristicsModel(5, 85, 15, DateTime.now(), true));
		JVBDApplication.savePreference("PREFERENCES_PROGRAM_DAY", 4);
		JVBDApplication.savePreference("PREFERENCES_NB_HOURS_PER_CYCLES", 95);
		JVBDApplication.savePreference("PREFERENCES_INTERVAL_CYCLES", "SIX_TO_NINE");
		JVBDApplication.savePreference("PREFERENCES_USER_EXTERNAL_DB_ID", 12);
		open(null);
		int position = JVBDApplication.instance.getParametersList().length - 1;
		// The erase button sits in the last row.
		View erase = list.getAdapter().getView(position, null, list).findViewById(R.id.buttonEraseProgram);
		erase.performClick();
		assertEquals(activity.getString(R.string.areYouSureDeleteProgram), message(answer(DialogInterface.BUTTON_NEGATIVE)));
		// Refusing the deletion keeps the program at day 4.
		assertEquals(4, JVBDApplication.getIntPreference("PREFERENCES_PROGRAM_DAY"));
		erase.performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		// Confirming the deletion removes the night, sets the day to 0, restores the profile's
		// 85-minute cycle and the THREE_TO_SIX interval, and sets the external database id to -1.
		assertFalse(JVBDApplication.getDbHelper().isPresentInDB(night));
		assertEquals(0, JVBDApplication.getIntPreference("PREFERENCES_PROGRAM_DAY"));
		assertEquals(85, JVBDApplication.getIntPreference("PREFERENCES_NB_HOURS_PER_CYCLES"));
		assertEquals("THREE_TO_SIX", JVBDApplication.getStringPreference("PREFERENCES_INTERVAL_CYCLES"));
		assertEquals(-1, JVBDApplication.getIntPreference("PREFERENCES_USER_EXTERNAL_DB_ID"));
	}

	@Test
	public void pickersRefuseValuesOutOfRange() {
		open(null);
		// A birth year equal to the current year is refused.
		assertFalse(pick(EnumParameters.AGE, "" + DateTime.now().getYear()));
		// In ft/in, "111" is 1 ft 11 in, 23 inches, and is refused.
		assertFalse(pick(EnumParameters.SIZE, "ft/in", "111"));
		assertFalse(pick(EnumParameters.WEIGHT, "lb", "10"));
		// 91 minutes to fall asleep and a 59-minute cycle are both refused.
		assertFalse(pick(EnumParameters.TIME_TO_FALL_ASLEEP, "91"));
		assertFalse(pick(EnumParameters.SLEEP_CYCLE_DURATION, "59"));
		assertEquals(1990, JVBDApplication.getIntPreference("PREFERENCES_USER_BIRTH"));
		assertEquals(180, JVBDApplication.getIntPreference("PREFERENCES_USER_SIZE"));
		assertEquals(75, JVBDApplication.getIntPreference("PREFERENCES_USER_WEIGHT"));
		// A refused ft/in entry must not leave the unit switched to feet.
		assertFalse(JVBDApplication.getBooleanPreference("PREFERENCES_IS_SIZE_IN_FEET"));
		assertEquals(15, JVBDApplication.getIntPreference("PREFERENCES_TIME_FOR_FALLING_ASLEEP"));
		assertEquals(85, JVBDApplication.getIntPreference("PREFERENCES_NB_HOURS_PER_CYCLES"));
	}

	@Test
	public void pickerAndResultOutliveARecreatedScreen() {
		// Feet are set first, so "507" means 5 ft 7 in, which is 67 inches.
		JVBDApplication.savePreference("PREFERENCES_IS_SIZE_IN_FEET", true);
		ActivityController<ParametersActivity> controller = open(null);
		click(EnumParameters.SIZE);
		// recreate destroys and rebuilds the activity; the picker must come back under its tag,
		// and its OK must still save.
		activity = controller.recreate().get();
		DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("number_dialog");
		press(picker.getView(), "507");
		picker.getView().findViewById(R.id.picker_ok).performClick();
		assertEquals(67, JVBDApplication.getIntPreference("PREFERENCES_USER_SIZE"));

		list = (ListView) activity.findViewById(R.id.parametersListView);
		click(EnumParameters.ALARM_RINGTONE);
		Intent ringtonePicker = shadowOf(activity).getNextStartedActivity();
		// The picker result is delivered to the rebuilt activity and must still be stored as the
		// ringtone preference.
		activity = controller.recreate().get();
		Uri tone = Uri.parse("file:///system/media/audio/alarms/Morning.ogg");
		shadowOf(activity).receiveResult(ringtonePicker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		assertEquals(tone.toString(), JVBDApplication.getStringPreference("PREFERENCES_DEFAULT_RINGTONE"));
	}

	@Test
	public void maleIsSavedWhenNoGenderWasStored() {
		// Removing the key leaves the gender unset; choosing male must still be stored and shown
		// as Male.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("PREFERENCES_USER_IS_FEMALE").commit();
		open(null);
		click(EnumParameters.GENDER);
		chooseSecond(ChangeGenderActivity.class, shadowOf(activity).getNextStartedActivity());
		assertEquals("Male", EnumParameters.GENDER.getValue());
	}

	@Test
	public void volumePreviewStopsWhenTheDialogIsCancelled() {
		// Every media player gets empty media info and is collected, so the preview player can be
		// found after the dialog creates it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		open(null);
		click(EnumParameters.ALARM_RINGTONE_VOLUME);
		SeekBar seekBar = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar);
		// Ending a drag starts the preview, and the most recently created player is that preview.
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		shadowOf(Looper.getMainLooper()).idle();
		MediaPlayer preview = players.get(players.size() - 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(preview).getState());
		// Cancelling the dialog must release the player, which leaves it in the END state.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());
	}

	@Test
	public void rowValueFormats() {
		StringBuilder values = new StringBuilder();
		// With all preferences cleared, unset profile values show "?" and the other rows show
		// their defaults: 3-6 cycles, volume 16, 15 and 90 minutes.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
		for (EnumParameters parameter : new EnumParameters[] {EnumParameters.GENDER, EnumParameters.AGE, EnumParameters.SIZE,
				EnumParameters.WEIGHT, EnumParameters.CYCLES_INTERVAL, EnumParameters.ALARM_RINGTONE_VOLUME,
				EnumParameters.MY_PERSONNALIZED_PROGRAM, EnumParameters.TIME_TO_FALL_ASLEEP, EnumParameters.SLEEP_CYCLE_DURATION}) {
			values.append(parameter.getValue()).append('|');
		}
		assertEquals("?|?|?|?|3-6 cycles|16|0/10 days|15 minutes|90 minutes|", values.toString());
		JVBDApplication.savePreference("PREFERENCES_USER_SIZE", 70);
		JVBDApplication.savePreference("PREFERENCES_IS_SIZE_IN_FEET", true);
		JVBDApplication.savePreference("PREFERENCES_USER_WEIGHT", 165);
		JVBDApplication.savePreference("PREFERENCES_IS_WEIGHT_IN_POUNDS", true);
		JVBDApplication.savePreference("PREFERENCES_RINGTONE_VOLUME", 0.05f);
		JVBDApplication.savePreference("PREFERENCES_PROGRAM_DAY", 3);
		// 70 inches shows as 5 ft 10 in, volume 0.05 shows as 1, and program day 3 shows as 3/10
		// days.
		assertEquals("5 ft 10 in|165 lb|1|3/10 days", EnumParameters.SIZE.getValue() + "|" + EnumParameters.WEIGHT.getValue() + "|"
				+ EnumParameters.ALARM_RINGTONE_VOLUME.getValue() + "|" + EnumParameters.MY_PERSONNALIZED_PROGRAM.getValue());
	}
}
