/*
 * Walks the user through the profile questions of EnumUserInformation, one picker fragment at a
 * time inside pickerContainer, starting from GENDER. The step in currentInformation drives which
 * picker is built or reused from storedDialog, the prompt, range and progress texts, and which
 * model setter receives the picker's value. Pickers report validity through pickerValueChanged,
 * which enables or disables the next button; nextStep stores the value and advances, while the
 * back key steps backwards. After the last step, done saves the model to preferences, derives
 * sleep defaults from the age and finishes with RESULT_OK.
 */
package com.ralsato.jevaisbiendormir.activities.userinfos;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.codetroopers.betterpickers.IPickerListener;
import com.codetroopers.betterpickers.IValueDialog;
import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.EnumCycles;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.activities.MainActivity;
import com.ralsato.jevaisbiendormir.common.JVBDHelper;
import com.ralsato.jevaisbiendormir.gui.parameters.EnumCyclesInterval;
import com.ralsato.jevaisbiendormir.model.EnumUserInformation;
import com.ralsato.jevaisbiendormir.model.UserInformationsModel;
import com.ralsato.jevaisbiendormirlibrary.R;

import org.joda.time.DateTime;

public class UserInformationActivity extends FragmentActivity implements IPickerListener {

    /**
     * Collects one value per step in sendValueToModel and is only persisted in done.
     */
    private final UserInformationsModel model = new UserInformationsModel();
    private EnumUserInformation currentInformation = EnumUserInformation.GENDER;

    private LinearLayout pickerContainer;
	private TextView informationText;
	private TextView progressionText;
	private TextView betweenText;
	private View nextButton;
	private IValueDialog pickerDialog;
    /**
     * One cached picker per step, indexed by getIndex() - 1, so a revisited step shows the same
     * fragment with its previous input.
     */
    private IValueDialog[] storedDialog;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.user_infos);

        pickerContainer = (LinearLayout) findViewById(R.id.pickerContainer);
		informationText = (TextView) findViewById(R.id.textViewUserInfos);
		progressionText = (TextView) findViewById(R.id.textViewUserInfosProgression);
		betweenText = (TextView) findViewById(R.id.textViewBetween);
		nextButton = findViewById(R.id.nextStepButton);
		changeBottomButtonImage(R.drawable.ic_arrow_forward_white_24dp);
		// Must be sized before showInformationDialog below, which reads and writes this cache.
		storedDialog = new IValueDialog[EnumUserInformation.values().length];

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextStep();
			}
		});
		// Stays disabled until the first picker reports a well-filled value through
		// pickerValueChanged.
		nextButton.setEnabled(false);

		// pickerDialog is still null here, so removeView inside showPicker has nothing to remove
		// on the first step.
		pickerDialog = showInformationDialog();
		setInformationString();
		setProgressionString();
	}

	private void setInformationString() {
		String text = currentInformation.getInformationText();
		// The range goes to betweenText through refreshRangeTextView.

		refreshRangeTextView();

		informationText.setText(text);
	}

	/**
	 * Builds the "(min - max unit)" hint for a step. For example, bounds 50 and 250 with unit "cm"
	 * and no imperial preference give "(" + the between string filled with "50" and "250" + "
	 * cm)".
	 */
	public static String getBetweenRangeText(EnumUserInformation userInformation) {
		String range;
		final int minRange = userInformation.getMinRange();
		final int maxRange = userInformation.getMaxRange();
		// A negative bound marks a step without a range; the empty result makes
		// refreshRangeTextView hide the view.
		if (minRange < 0 || maxRange < 0) {
			range = "";
		} else {
			String minRangeString = "" + minRange;
			String maxRangeString = "" + maxRange;

			// When a bound is converted to feet/inches or pounds, the enum's own unit suffix is
			// dropped below.
			boolean isUnitSet = false;
			if (userInformation == EnumUserInformation.SIZE && JVBDApplication.getBooleanPreference(Constants.PREFERENCES_IS_SIZE_IN_FEET)) {
				minRangeString = JVBDHelper.toFeetAndInchString(minRange);
				maxRangeString = JVBDHelper.toFeetAndInchString(maxRange);
				isUnitSet = true;
			}
			if (userInformation == EnumUserInformation.WEIGHT && JVBDApplication.getBooleanPreference(Constants.PREFERENCES_IS_WEIGHT_IN_POUNDS)) {
				minRangeString = JVBDHelper.toPoundsString(minRange);
				maxRangeString = JVBDHelper.toPoundsString(maxRange);
				isUnitSet = true;
			}

			String unitText = (userInformation.getUnit() == null || isUnitSet) ? "" : " " + userInformation.getUnit();
			range = "(" + JVBDApplication.getStringFromId(R.string.between, minRangeString, maxRangeString) + unitText + ")";
		}
		return range;
	}

	private void refreshRangeTextView() {
		// Called from setImperialUnit as well as step changes, so it recomputes from the current
		// step each time.
		if (betweenText != null) {
			final String text = getBetweenRangeText(currentInformation);
			if (!TextUtils.isEmpty(text)) {
				betweenText.setVisibility(View.VISIBLE);
				betweenText.setText(text);
			} else {
				betweenText.setVisibility(View.GONE);
			}
		}
	}

    /**
     * Reuses the cached picker for the current step or builds a new one, then swaps it into the
     * container. The caller assigns the result to pickerDialog only after this returns, which lets
     * removeView still see the outgoing picker.
     */
    private IValueDialog showInformationDialog() {
        IValueDialog currentDialog = null;

        if (storedDialog[currentInformation.getIndex() - 1] != null) {

            currentDialog = storedDialog[currentInformation.getIndex() - 1];

            if (pickerContainer != null) {
                // The cached path skips the show*Picker builders, so the background colour they
                // set is reapplied here.
                pickerContainer.setBackgroundColor(ContextCompat.getColor(this, currentInformation == EnumUserInformation.GENDER ? R.color.transparent : R.color.indigo500));
            }

        } else {

            switch (currentInformation) {
                case GENDER:
                    currentDialog = showGenderPicker();
                    break;
                case YEAR_OF_BIRTH:
                    currentDialog = showBirthPicker();
                    break;
                case SIZE:
                    currentDialog = showSizePicker();
                    break;
                case WEIGHT:
                    currentDialog = showWeightPicker();
                    break;
            }
        }


        if (currentDialog instanceof Fragment) {
            showPicker(((Fragment) currentDialog));
        }

        return currentDialog;
    }

    private void showPicker(Fragment fragmentPicker) {
            // Removes the previous step's picker before adding the new one so that only one
            // fragment sits in the container.
            removeView();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.pickerContainer, fragmentPicker)
                    .commit();

            // Caches the fragment so later visits to this step take the reuse branch in
            // showInformationDialog.
            if (fragmentPicker instanceof IValueDialog) {
                storedDialog[currentInformation.getIndex() - 1] = ((IValueDialog) fragmentPicker);
            }
    }

    private void removeView() {
        if (pickerDialog instanceof Fragment) {
            getSupportFragmentManager().beginTransaction()
                    .remove(((Fragment) pickerDialog))
                    .commit();
        }
    }

	private IValueDialog showGenderPicker() {
		if (pickerContainer != null) {
			pickerContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
		}
		GenderUserInfosFragment genderUserInfosFragment = new GenderUserInfosFragment();
		genderUserInfosFragment.setPickerListener(this);
		return genderUserInfosFragment;
	}

	private IValueDialog showBirthPicker() {
		NumberPickerBuilder npb = MainActivity.createCommonYearOfBirthPicker(getSupportFragmentManager(), false)
				.setOKButtonVisible(false)
				.setPickerListener(this);
        if (pickerContainer != null) {
            pickerContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.indigo500));
        }
		return npb.buildNumberPickerDialogFragment();
	}

	private IValueDialog showSizePicker() {
		NumberPickerBuilder npb = MainActivity.createCommonSizePicker(getSupportFragmentManager(),  false)
				.setPickerListener(this)
				.setOKButtonVisible(false);
		return npb.buildNumberPickerDialogFragment();
	}

	private IValueDialog showWeightPicker() {
		NumberPickerBuilder npb = MainActivity.createCommonWeightPicker(getSupportFragmentManager(),  false)
				.setPickerListener(this)
				.setOKButtonVisible(false);
		return npb.buildNumberPickerDialogFragment();
	}

	private void setProgressionString() {
		progressionText.setText(currentInformation.buildProgressionString());
	}

	/**
	 * Order matters: sendValueToModel switches on currentInformation, so it must run before the
	 * step advances.
	 */
	private void nextStep() {
		sendValueToModel();
		currentInformation = currentInformation.getNextInformation();
		// A null next step means the last question was answered.
		if (currentInformation != null) {
			setProgressionString();

            pickerDialog = showInformationDialog();
			setInformationString();
			// A revisited step may already hold a valid cached value, so the button state comes
			// from the picker instead of being forced off.
			nextButton.setEnabled(pickerDialog.getValue() != null && pickerDialog.isInputValidNoGUI());

			// Indices run from 1, so an index equal to the number of steps marks the last question
			// and shows the done icon.
			if (currentInformation.getIndex() == EnumUserInformation.values().length) {
				changeBottomButtonImage(R.drawable.ic_done_white_24dp);
			}
		} else {
			done();
		}
	}

	private void changeBottomButtonImage(int image) {
		((ImageView)findViewById(R.id.nextStepButton)).setImageResource(image);
	}

	/**
	 * The model is persisted before initSleepCharacteristics reads its year of birth.
	 */
	private void done() {
		model.storeUserInformationInPreferences();
		initSleepCharacteristics(model);
		setResult(Activity.RESULT_OK);
		finish();
	}

	/**
	 * Derives sleep defaults from the age in calendar years. For example, an age of 30 falls in
	 * the 26-64 band and saves THREE_TO_SIX cycles, 15 minutes to fall asleep and 85 minutes per
	 * cycle.
	 */
	public static void initSleepCharacteristics(UserInformationsModel model) {
		int age = (DateTime.now().getYear() - model.getYearOfBirth());
		// Below age 1 no preference is written, but the cycle interval below is still refreshed
		// from preferences.
		if (age >= 1) {
			if (age < 3) { //1-2yo
				//todo
			} else if (age < 6) { //3-5yo
				//todo
			} else if (age < 14) { //6-13yo
				JVBDApplication.savePreference(Constants.PREFERENCES_CYCLES_INTERVAL, EnumCyclesInterval.FIVE_TO_EIGHT.toString());
				JVBDApplication.savePreference(Constants.PREFERENCES_TIME_FOR_FALLING_ASLEEP, 15);
				JVBDApplication.savePreference(Constants.PREFERENCES_NB_MINUTES_PER_CYCLES, 75);
			} else if (age < 18) { //14-17yo
				JVBDApplication.savePreference(Constants.PREFERENCES_CYCLES_INTERVAL, EnumCyclesInterval.FOUR_TO_SEVEN.toString());
				JVBDApplication.savePreference(Constants.PREFERENCES_TIME_FOR_FALLING_ASLEEP, 10);
				JVBDApplication.savePreference(Constants.PREFERENCES_NB_MINUTES_PER_CYCLES, 80);
			} else if (age < 26) { //18-25yo
				JVBDApplication.savePreference(Constants.PREFERENCES_CYCLES_INTERVAL, EnumCyclesInterval.THREE_TO_SIX.toString());
				JVBDApplication.savePreference(Constants.PREFERENCES_TIME_FOR_FALLING_ASLEEP, 15);
				JVBDApplication.savePreference(Constants.PREFERENCES_NB_MINUTES_PER_CYCLES, 85);
			} else if (age < 65) { //26-64yo
				JVBDApplication.savePreference(Constants.PREFERENCES_CYCLES_INTERVAL, EnumCyclesInterval.THREE_TO_SIX.toString());
				JVBDApplication.savePreference(Constants.PREFERENCES_TIME_FOR_FALLING_ASLEEP, 15);
				JVBDApplication.savePreference(Constants.PREFERENCES_NB_MINUTES_PER_CYCLES, 85);
			} else { //65+
				JVBDApplication.savePreference(Constants.PREFERENCES_CYCLES_INTERVAL, EnumCyclesInterval.THREE_TO_SIX.toString());
				JVBDApplication.savePreference(Constants.PREFERENCES_TIME_FOR_FALLING_ASLEEP, 30);
				JVBDApplication.savePreference(Constants.PREFERENCES_NB_MINUTES_PER_CYCLES, 75);
			}
		}
		// Runs for every age, loading the interval stored now or previously into EnumCycles.
		EnumCycles.setCyclesInterval(JVBDApplication.getCycleIntervalPrefernce());
	}

	/**
	 * Going back keeps the earlier answer in its cached picker, so the next button is enabled
	 * without asking the picker.
	 */
	private void previousStep() {
		currentInformation = currentInformation.getPreviousInformation();
		nextButton.setEnabled(true);
		setProgressionString();

		pickerDialog = showInformationDialog();
		setInformationString();
		((ImageView)findViewById(R.id.nextStepButton)).setImageResource(R.drawable.ic_arrow_forward_white_24dp);
	}

	/**
	 * The picker value is a string parsed according to the step: a boolean for the gender and an
	 * integer for the others.
	 */
	private void sendValueToModel() {
		switch (currentInformation) {
			case GENDER:
				model.setFemale(Boolean.valueOf(pickerDialog.getValue()));
				break;
			case YEAR_OF_BIRTH:
				model.setYearOfBirth(Integer.valueOf(pickerDialog.getValue()));
				break;
			case SIZE:
				model.setSizeInCentimeters(Integer.valueOf(pickerDialog.getValue()));
				break;
			case WEIGHT:
				model.setWeightInKG(Integer.valueOf(pickerDialog.getValue()));
				break;
		}
	}

	/**
	 * Forwards clicks only when the current picker accepts them; other pickers ignore the call.
	 */
	public void viewClicked(View view) {
		if (pickerDialog instanceof IClickeableFragment) {
			((IClickeableFragment) pickerDialog).viewClicked(view);
		}
	}

	/**
	 * Callback from the current picker whenever its input changes; wellFilled decides whether the
	 * user may advance.
	 */
	@Override
	public void pickerValueChanged(boolean wellFilled) {
		nextButton.setEnabled(wellFilled);
	}

	@Override
	public void onBackPressed() {
		// From the first step, back leaves both this screen and the application.
		if (currentInformation.getIndex() > 1) {
			previousStep();
		} else {
			finish();
			MainActivity.exitApplication();
		}
	}

	/**
	 * The unit toggle only applies to the size and weight steps; the range text is refreshed so
	 * bounds appear in the chosen unit.
	 */
	@Override
	public void setImperialUnit(boolean value) {
		if (currentInformation == EnumUserInformation.SIZE) {
			JVBDApplication.savePreference(Constants.PREFERENCES_IS_SIZE_IN_FEET, value);
		} else if (currentInformation == EnumUserInformation.WEIGHT) {
			JVBDApplication.savePreference(Constants.PREFERENCES_IS_WEIGHT_IN_POUNDS, value);
		}
		refreshRangeTextView();
	}
}
