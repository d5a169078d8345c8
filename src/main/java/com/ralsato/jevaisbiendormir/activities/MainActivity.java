/*
 * Runs a three-screen alarm flow: part 1 is a tabbed pager of fragments where a time is picked,
 * part 2 is a chooser of four cycles, and part 3 summarises the set alarm with its wake-up hour,
 * time left and bedtime. One bottom button moves the flow on, and which layout is VISIBLE decides
 * what it does. Fades swap the layouts and block the button while they run. Alarm data lives in
 * the static JVBDModel, and static fields expose the current activity and its fragments to other
 * classes. A step counter drives showcase overlays, and clicks, cycle touches, fades and back
 * presses advance it.
 */
package com.ralsato.jevaisbiendormir.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.sizepicker.SizePickerBuilder;
import com.codetroopers.betterpickers.numberpicker.weightpicker.WeightPickerBuilder;
import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.EnumCycles;
import com.ralsato.jevaisbiendormir.EnumTypeOfWakeUp;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.activities.userinfos.UserInformationActivity;
import com.ralsato.jevaisbiendormir.common.JVBDHelper;
import com.ralsato.jevaisbiendormir.common.Time;
import com.ralsato.jevaisbiendormir.fragments.AlarmSetterFragment;
import com.ralsato.jevaisbiendormir.fragments.JVBDFragment;
import com.ralsato.jevaisbiendormir.fragments.SleepAtFragment;
import com.ralsato.jevaisbiendormir.fragments.WakeUpAtFragment;
import com.ralsato.jevaisbiendormir.gui.IFreezeable;
import com.ralsato.jevaisbiendormir.gui.JVBDViewPager;
import com.ralsato.jevaisbiendormir.gui.ViewPagerAdapter;
import com.ralsato.jevaisbiendormir.gui.custom.circualreveal.CircualRevealAnimation;
import com.ralsato.jevaisbiendormir.model.EnumUserInformation;
import com.ralsato.jevaisbiendormir.model.IAlarmSetter;
import com.ralsato.jevaisbiendormir.model.IHourChangeListener;
import com.ralsato.jevaisbiendormir.model.IJVBDModelListener;
import com.ralsato.jevaisbiendormir.model.JVBDAlarmModel;
import com.ralsato.jevaisbiendormir.model.JVBDModel;
import com.ralsato.jevaisbiendormir.receivers.AlarmNotificationButtonsReceiver;
import com.ralsato.jevaisbiendormirlibrary.R;

import curran.IShowCaseButtonListener;
import curran.ShowcaseView;
import curran.targets.ViewTarget;

import org.joda.time.DateTime;

public abstract class MainActivity extends PBInfosActivity implements IHourChangeListener, View.OnClickListener,
		IFreezeable, IShowCaseButtonListener {

	/**
	 * Set in onCreate from buildFragmentArray; buildFragments creates one fragment per entry in
	 * the same order, so an entry's index is also its fragment's model-listener position.
	 */
	public static Class<? extends Fragment> allFragmentsClass[];
	/**
	 * Indexed like allFragmentsClass; setFragment replaces an entry and the model listener at the
	 * same position together, keeping both aligned.
	 */
	public static Fragment fragments[];
	/**
	 * Static helpers such as fadeTransition and both setCurrentSelectedPage methods go through
	 * this field, so they need onCreate to have run first.
	 */
	public static MainActivity instance;
	public static boolean isDebugMode = false;
	/**
	 * Turned off by freezeGUI(true) while an animated fade runs; onClick ignores the bottom button
	 * until the fade's end callback turns it back on.
	 */
	private boolean allowBottomButtonClick = true;
	/**
	 * Last cycle touched in the chooser, or null when a touch maps to no cycle;
	 * isNextButtonPart2Enable reads it to enable the part 2 button.
	 */
	private EnumCycles selectedCycle;
	private ViewPagerAdapter pagerAdapter;
	/**
	 * Height of the cycle table, measured in showTutorialStep2 after layout and used by tutorial
	 * step 3 to size its highlight rectangle.
	 */
	private int cycleChooserHeight;
	private ShowcaseView showCaseView;
	/**
	 * -1 means no step shown yet; nextStepTutorial increments before choosing a step, so the first
	 * overlay is step 0.
	 */
	private int tutorialStep = -1;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before buildGUI, because buildFragments reads allFragmentsClass.
		allFragmentsClass = buildFragmentArray();
		super.setContentView(R.layout.main_activity);
		// Assigned before buildGUI because initViewPager calls the static setCurrentSelectedPage,
		// which goes through instance.
		instance = this;
		buildGUI();
		handleUserPreferences();
	}

	@Override
	protected void onResume() {
		super.onResume();
		EnumCycles.initGUI(getMainLayout());
		refreshAlreadyAwakeButtonVisibility();
		JVBDApplication.refreshWidget();
	}

	/**
	 * A stored birth value of zero or less counts as never given, so the user-information screen
	 * is started with request code 0; otherwise the subclass hook runs.
	 */
	protected void handleUserPreferences() {
		final int userBirth = JVBDApplication.getIntPreference(Constants.PREFERENCES_USER_BIRTH);
		if (userBirth <= 0) {
			launchUserInformationActivity();
		} else {
			userInformationsAlreadyAsked();
		}
	}

	/**
	 * Appelée seulement si l'utilisateur a déjà fourni des informations sur son
	 * âge
	 */
	protected void userInformationsAlreadyAsked() {
	}

	protected void launchUserInformationActivity() {
		final Intent intent = new Intent(this, UserInformationActivity.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * The order of the classes sets both the tab order and each fragment's position; subclasses
	 * can override it to change the pages.
	 */
	protected Class<? extends Fragment>[] buildFragmentArray() {
		return new Class[] { WakeUpAtFragment.class, SleepAtFragment.class, };
	}

	/**
	 * Fragments must exist before initViewPager, which builds one tab per fragment and attaches
	 * this adapter.
	 */
	protected void buildGUI() {
		buildFragments();

		// There is one adapter for each activity
		pagerAdapter = new ViewPagerAdapter(super.getSupportFragmentManager());
		initViewPager();
		initCycles();

		buildNextButton();

	}

	/**
	 * Does nothing unless a tutorial overlay is active. It waits for the next layout pass so the
	 * cycle table reports a real height, removes the listener so it runs once, and then moves the
	 * tutorial on to step 3.
	 */
	private void showTutorialStep2() {
		if (showCaseView != null) {
			final View view = findViewById(R.id.happy_table);
			view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					JVBDHelper.removeOnGlobalLayoutListener(view, this);
					cycleChooserHeight = view.getHeight();
					nextStepTutorial();
				}
			});
		}
	}

	/**
	 * The first loop copies into the model each cycle whose view is marked selected in the layout;
	 * if several are, the last one in EnumCycles order wins.
	 */
	private void initCycles() {
		final EnumCycles[] cycles = EnumCycles.getValues();
		for (final EnumCycles enumCycles : cycles) {
			if (enumCycles.isSelected(getMainLayout())) {
				JVBDModel.setSelectedCycle(enumCycles);
			}
		}

		// Acts only on ACTION_DOWN but returns true for every event, so the touched view consumes
		// the whole gesture.
		final View.OnTouchListener cycleTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					View view;
					if (v.getId() == R.id.cycle_up || v.getId() == R.id.cycle_middle_up
							|| v.getId() == R.id.cycle_middle_down || v.getId() == R.id.cycle_down) {
						view = v;
					} else {
						// A touch on a toolbar or cloud image is mapped to its parent, which
						// assumes those views are direct children of a cycle container.
						view = (View) v.getParent();
					}
					selectedCycle = EnumCycles.getCycleFromView(view);
					if (selectedCycle != null) {
						// A touch is ignored only when an alarm is active and the touched cycle is
						// already the selected one. Otherwise the old cycle is reset first,
						// because unchooseCyclesOnOtherFragments reads the model's selection
						// before setSelectedCycle changes it.
						if (!JVBDModel.isAlarmActivated() || selectedCycle != getSelectedCycle()) {
							unchooseCyclesOnOtherFragments();
							// The coordinates are relative to the touched view v, which may be the
							// toolbar or cloud child rather than the cycle container.
							changeGUICycleColor((int) event.getX(), (int) event.getY(), selectedCycle);
							JVBDModel.setSelectedCycle(selectedCycle);
							instance.getNextButton().setEnabled(true);
						}
					}
				}
				return true;
			}
		};
		final View cycleUp = findViewById(R.id.cycle_up);
		final View cycleMiddleUp = findViewById(R.id.cycle_middle_up);
		final View cycleMiddleDown = findViewById(R.id.cycle_middle_down);
		final View cycleDown = findViewById(R.id.cycle_down);
		cycleUp.setOnTouchListener(cycleTouchListener);
		cycleMiddleUp.setOnTouchListener(cycleTouchListener);
		cycleMiddleDown.setOnTouchListener(cycleTouchListener);
		cycleDown.setOnTouchListener(cycleTouchListener);
		// The children get the same listener; the else branch above maps their touches back to the
		// cycle container.
		cycleUp.findViewById(R.id.toolbar).setOnTouchListener(cycleTouchListener);
		cycleMiddleUp.findViewById(R.id.toolbar).setOnTouchListener(cycleTouchListener);
		cycleMiddleDown.findViewById(R.id.toolbar).setOnTouchListener(cycleTouchListener);
		cycleDown.findViewById(R.id.toolbar).setOnTouchListener(cycleTouchListener);
		cycleUp.findViewById(R.id.imageCloud).setOnTouchListener(cycleTouchListener);
		cycleMiddleUp.findViewById(R.id.imageCloud).setOnTouchListener(cycleTouchListener);
		cycleMiddleDown.findViewById(R.id.imageCloud).setOnTouchListener(cycleTouchListener);
		cycleDown.findViewById(R.id.imageCloud).setOnTouchListener(cycleTouchListener);

		// The four hour labels use the digital-clock font asset.
		JVBDHelper.changeFont((TextView) cycleUp.findViewById(R.id.hour), "DS-DIGI.TTF"); //$NON-NLS-1$
		JVBDHelper.changeFont((TextView) cycleMiddleUp.findViewById(R.id.hour), "DS-DIGI.TTF"); //$NON-NLS-1$
		JVBDHelper.changeFont((TextView) cycleMiddleDown.findViewById(R.id.hour), "DS-DIGI.TTF"); //$NON-NLS-1$
		JVBDHelper.changeFont((TextView) cycleDown.findViewById(R.id.hour), "DS-DIGI.TTF"); //$NON-NLS-1$

		EnumCycles.initGUI(getMainLayout());
	}

	/**
	 * Starts a 600 ms circular reveal of the cycle's ll_reveal view from the touch point. After
	 * 300 ms it brightens the cycle's texts and advances the tutorial, but only if this cycle is
	 * still the model's selection. A different cycle touched within those 300 ms therefore keeps
	 * this one from being coloured.
	 */
	protected void changeGUICycleColor(final int x, final int y, final EnumCycles cycle) {
		final int animationDuration = 600;
		final CircualRevealAnimation anim = new CircualRevealAnimation(cycle.getCycleComponent(getMainLayout())
				.findViewById(R.id.ll_reveal));
		anim.animateButton(x, y, animationDuration);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (cycle == getSelectedCycle()) {
					cycle.getTextViewCycle(getMainLayout())
							.setTextColor(JVBDApplication.getThemeTextColorPrimary(MainActivity.this));
					cycle.getTextViewMainHour(getMainLayout()).setTextColor(
							JVBDApplication.getThemeTextColorPrimary(MainActivity.this));
					nextStepTutorial();
				}
			}
		}, 300);
	}

	/**
	 * Hides the reveal layer and restores the normal text colours of the cycle the model currently
	 * holds; a null selection is skipped.
	 */
	@SuppressWarnings("deprecation")
	private void unchooseCyclesOnOtherFragments() {
		final EnumCycles selectedCycle = getSelectedCycle();
		if (selectedCycle != null) {
			selectedCycle.getCycleComponent(getMainLayout()).findViewById(R.id.ll_reveal).setVisibility(View.GONE);
			selectedCycle.getTextViewCycle(getMainLayout()).setTextColor(JVBDApplication.getThemeTextColor(this));
			selectedCycle.getTextViewMainHour(getMainLayout()).setTextColor(JVBDApplication.getThemeTextColor(this));
		}
	}

	/**
	 * Looked up by id on every call rather than cached.
	 */
	protected View getMainLayout() {
		return findViewById(R.id.main_layout);
	}

	private void buildNextButton() {
		final View nextStepButton = getNextButton();
		nextStepButton.setOnClickListener(this);
		((ImageView) nextStepButton).setImageResource(R.drawable.ic_arrow_forward_white_24dp);
	}

	public View getNextButton() {
		return findViewById(R.id.nextStepButton);
	}

	/**
	 * Adds a tab only for fragments that are JVBDFragment, titled by their getMainText resource.
	 * The page-change listener moves the tab when the user swipes, and the tab listener moves the
	 * pager when a tab is tapped. The initial item is set without smooth scrolling.
	 */
	private void initViewPager() {
		final TabLayout tabLayout = getTabLayout();

		for (final Fragment fragment : fragments) {
			if (fragment instanceof JVBDFragment) {
				final TabLayout.Tab tab = tabLayout.newTab();
				final String name = getString(((JVBDFragment) fragment).getMainText());
				tab.setText(name);
				tabLayout.addTab(tab);
			}
		}

		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL); // make tabs
		// uniformly distributed

		final ViewPager viewPager = getViewPager();
		// Page gap in pixels.
		viewPager.setPageMargin(20);

		viewPager.setAdapter(pagerAdapter);
		final ViewPager.OnPageChangeListener onPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(
				tabLayout);
		viewPager.addOnPageChangeListener(onPageChangeListener);

		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(final TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(final TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(final TabLayout.Tab tab) {
			}
		});

		final int initialViewPagerPosition = getInitialViewPagerPosition();
		setCurrentSelectedPage(initialViewPagerPosition);
		viewPager.setCurrentItem(initialViewPagerPosition, false);
	}

	private TabLayout getTabLayout() {
		return (TabLayout) findViewById(R.id.tab_layout);
	}

	/**
	 * Subclasses may override this; the default keeps whatever tab the layout currently has
	 * selected.
	 */
	protected int getInitialViewPagerPosition() {
		return getTabLayout().getSelectedTabPosition();
	}

	protected JVBDViewPager getViewPager() {
		return (JVBDViewPager) super.findViewById(R.id.viewPagerMain);
	}

	/**
	 * Removes old model listeners before rebuilding, so fragments from an earlier creation do not
	 * stay registered. Each fragment comes from its class name through Fragment.instantiate, and
	 * model listeners are told their array index.
	 */
	private void buildFragments() {
		JVBDModel.clearListeners();
		fragments = new Fragment[allFragmentsClass.length];
		for (int i = 0, length = fragments.length; i < length; i++) {
			fragments[i] = Fragment.instantiate(this, allFragmentsClass[i].getName());
			if (fragments[i] instanceof IJVBDModelListener) {
				final IJVBDModelListener listener = (IJVBDModelListener) fragments[i];
				JVBDModel.addListener(listener);
				listener.setPosition(i);
			}
		}
	}

	@Override
	protected void refreshBecauseClockHasChanged() {
	}

	/**
	 * Returns null when no tab is selected (position -1); otherwise the adapter's fragment at that
	 * position, cast on the precondition that it is an AlarmSetterFragment.
	 */
	public AlarmSetterFragment getCurrentFragment() {
		return getTabLayout().getSelectedTabPosition() >= 0 ? (AlarmSetterFragment) pagerAdapter.getFragment(getTabLayout()
				.getSelectedTabPosition()) : null;
	}

	/**
	 * Recomputes every cycle's hour from the current fragment's picker date and skips the refresh
	 * when there is no fragment or no date.
	 */
	@Override
	public void hourChanged() {
		final AlarmSetterFragment currentFragment = getCurrentFragment();
		final DateTime calendar = getDateFromTimePicker(currentFragment);
		if (calendar != null) {
			refresh(calendar);
		}
	}

	public void refresh(final DateTime calendar) {
		for (final EnumCycles cycle : JVBDApplication.cycleValues) {
			updateTextView(calendar, cycle);
		}
	}

	/**
	 * Needs a current fragment; the call from hourChanged ensures this, since a non-null date
	 * implies a non-null fragment.
	 */
	protected void updateTextView(final DateTime calendar, final EnumCycles cycle) {
		cycle.updateTextView(getCurrentFragment().computeHour(calendar, cycle), getMainLayout());
	}

	protected DateTime getDateFromTimePicker(final AlarmSetterFragment currentFragment) {
		return currentFragment != null ? currentFragment.getTimePickerDate() : null;
	}

	public static void setFragment(final int position, final JVBDFragment fragment) {
		fragments[position] = fragment;
		JVBDModel.setListener(position, fragment);
	}

	// ***** gestion de l'alarme ************//
	public void alarmActivated() {
		JVBDApplication.instance.setAlarm();
	}

	public void alarmDesactivated(final boolean deleteInSQLite) {
		JVBDApplication.deleteAlarmModel(deleteInSQLite);
	}

	/**
	 * The three model changes are grouped in one MultipleStateChange, whose execute applies
	 * setModelValues.
	 */
	public void savePreferences(final EnumTypeOfWakeUp wakeUpType, final DateTime wakeUpHour, final EnumCycles cycle) {
		new JVBDModel.MultipleStateChange(null) {
			@Override
			public void setModelValues() {
				JVBDModel.setAlarmActivated(true);
				JVBDModel.setAlarmDateTime(wakeUpHour);
				JVBDModel.cycleSelected(cycle, wakeUpType);
			}
		}.execute();
	}

	public void displayToast(final DateTime wakeUpHour) {
		JVBDApplication.displayToast(wakeUpHour);
	}

	public void displayToast(final JVBDAlarmModel alarmModel) {
		displayToast(alarmModel.getAlarmDateTime());
	}

	public static int getCurrentSelectedPage() {
		return instance.getTabLayout().getSelectedTabPosition();
	}

	/**
	 * Selects the tab at that index; the tab listener from initViewPager then moves the pager.
	 */
	public static void setCurrentSelectedPage(final int currentSelectedPage) {
		instance.getTabLayout().getTabAt(currentSelectedPage).select();
	}

	/**
	 * Selects the first fragment that is an IAlarmSetter of the given type; nothing happens when
	 * fragments is null or none matches.
	 */
	public static void setCurrentSelectedPage(final EnumTypeOfWakeUp wakeUpType) {
		if (fragments != null) {
			for (int i = 0; i < fragments.length; i++) {
				if (fragments[i] instanceof IAlarmSetter && ((IAlarmSetter) fragments[i]).getType() == wakeUpType) {
					setCurrentSelectedPage(i);
					return;
				}
			}
		}
	}

	/**
	 * Sets up every AlarmSetterFragment and, on first use, replaces the date text with a hint. If
	 * an alarm is active and not yet past, it jumps straight to part 3. On first use it stores the
	 * flag before starting the tutorial. Finally it builds the already-awake button.
	 */
	public void informAllFragmentsAreResumed() {
		// The stored flag is true once the first use has been recorded, so firstUse holds only
		// until it is saved below.
		final boolean firstUse = !JVBDApplication.getBooleanPreference(Constants.PREFERENCES_IS_NOT_FIRST_USE);
		for (final Fragment fragment : fragments) {
			if (fragment instanceof AlarmSetterFragment) {
				final AlarmSetterFragment alarmSetterFragment = (AlarmSetterFragment) fragment;
				alarmSetterFragment.initGUI();
				alarmSetterFragment.setTextHourButton();
				if (firstUse) {
					final TextView textView = (TextView) alarmSetterFragment.findViewById(R.id.dateTimePicker);
					textView.setText(getResources().getString(R.string.hintSetAlarm));
				}
				JVBDHelper.changeFont((TextView) alarmSetterFragment.findViewById(R.id.hourTimePicker), "DS-DIGI.TTF"); //$NON-NLS-1$
			}
		}
		final boolean isAlarmActivated = JVBDModel.isAlarmActivated();
		if (isAlarmActivated && JVBDModel.getAlarmDateTime() != null) {
			// An alarm time already in the past leaves the user on part 1.
			if (!JVBDModel.getAlarmDateTime().isBeforeNow()) {
				editExistingAlarm();
			}
		}
		if (firstUse) {
			JVBDApplication.savePreference(Constants.PREFERENCES_IS_NOT_FIRST_USE, true);
			showTutorial();
		}

		buildAlreadyAwakeButton();
	}

	/**
	 * Forcing the first step makes tutorialStep go from -1 to 0 even though no overlay exists yet.
	 */
	@Override
	public void showTutorial() {
		actionBeforeTutorial();

		nextStepTutorial(true);
	}

	protected void actionBeforeTutorial() {
		displayInfosDialog();
	}

	/**
	 * Shows part 3 directly without a fade, so the bottom button is switched to the delete icon
	 * here rather than through updateBottomButton.
	 */
	protected void editExistingAlarm() {
		setTextPart3(JVBDModel.getAlarmDateTime());
		findViewById(R.id.viewPagerMain).setVisibility(View.GONE);
		findViewById(R.id.layoutPart3).setVisibility(View.VISIBLE);
		findViewById(R.id.stachePortrait).setVisibility(View.INVISIBLE);
		disablePaging();
		changeImageBottomButton(getIdImageBottomButtonPart3(), true);
	}

	/**
	 * The order matters: the model is filled first, then saveInSQLite stores the model's alarm,
	 * and only then is the alarm scheduled.
	 */
	public void hourIsChosen(final EnumTypeOfWakeUp wakeUpType, final DateTime wakeUpHour) {
		savePreferences(wakeUpType, wakeUpHour, JVBDModel.getSelectedCycle());
		saveInSQLite();
		alarmActivated();
	}

	/**
	 * Paging stays disabled here; onBackPressed calls activatePaging right after this.
	 */
	public void fadeBackToPart1() {
		fade(R.id.layoutPart2, R.id.viewPagerMain);
	}

	/**
	 * Hides the tabs and stops swiping while the later parts are shown.
	 */
	public void layoutPart1BottomButtonClicked() {
		fadeToPart2();
		disablePaging();
	}

	private void disablePaging() {
		getViewPager().setPagingEnabled(false);
		getTabLayout().setVisibility(View.GONE);
	}

	/**
	 * hourChanged runs first so the cycle hours shown in part 2 match the picker. Only a
	 * WakeUpAtFragment moves on to part 2; for any other current fragment this method does
	 * nothing.
	 */
	public void fadeToPart2() {
		hourChanged();
		final AlarmSetterFragment currentFragment = getCurrentFragment();
		if (currentFragment instanceof WakeUpAtFragment) {
			final WakeUpAtFragment fragment = (WakeUpAtFragment) currentFragment;
			fragment.fillSecondStepTextView(getDateFromTimePicker(fragment), findViewById(R.id.text_second_title));
			fade(R.id.viewPagerMain, R.id.layoutPart2);
			showTutorialStep2();
		}
	}

	/**
	 * After the fade, the already-awake button and the widget are refreshed to reflect the newly
	 * set alarm, and the tutorial advances.
	 */
	public void fadeToPart3() {
		fade(R.id.layoutPart2, R.id.layoutPart3);
		findViewById(R.id.stachePortrait).setVisibility(View.INVISIBLE);
		refreshAlreadyAwakeButtonVisibility();
		JVBDApplication.refreshWidget();
		nextStepTutorial();
	}

	/**
	 * The bottom button's icon and enabled state follow the destination view, chosen by its id in
	 * updateBottomButton.
	 */
	public void fade(final int idToHide, final int idToShow) {
		final View viewToHide = findViewById(idToHide);
		final View viewToShow = findViewById(idToShow);

		fadeTransition(viewToHide, viewToShow);

		updateBottomButton(viewToShow);
	}

	/**
	 * Uses the animated fade from API 12 (HONEYCOMB_MR1) on, since it relies on View.animate;
	 * older devices swap visibility at once.
	 */
	public static void fadeTransition(final View viewToHide, final View viewToShow) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			animatedTransition(viewToHide, viewToShow, instance);
		} else {
			simpleTransition(viewToHide, viewToShow);
		}
	}

	/**
	 * Part 2's button is enabled only once a cycle has been touched; part 1 and part 3 always
	 * enable it.
	 */
	private void updateBottomButton(final View viewToShow) {
		if (viewToShow.getId() == R.id.viewPagerMain) {
			changeImageBottomButton(getIdImageBottomButtonPart1(), true);
		} else if (viewToShow.getId() == R.id.layoutPart2) {
			changeImageBottomButton(getIdImageBottomButtonPart2(), isNextButtonPart2Enable());
		} else if (viewToShow.getId() == R.id.layoutPart3) {
			changeImageBottomButton(getIdImageBottomButtonPart3(), true);
		}
	}

	protected boolean isNextButtonPart2Enable() {
		return selectedCycle != null;
	}

	protected int getIdImageBottomButtonPart3() {
		return R.drawable.ic_delete_white_24dp;
	}

	protected int getIdImageBottomButtonPart2() {
		return R.drawable.ic_done_white_24dp;
	}

	protected int getIdImageBottomButtonPart1() {
		return R.drawable.ic_arrow_forward_white_24dp;
	}

	protected void changeImageBottomButton(final int idButton, final boolean enable) {
		final View nextStepButton = getNextButton();
		((ImageView) nextStepButton).setImageResource(idButton);
		enableBottomButton(enable);
	}

	protected void enableBottomButton(final boolean enable) {
		getNextButton().setEnabled(enable);
	}

	/**
	 * Immediate swap with no freezing, because nothing animates.
	 */
	private static void simpleTransition(final View viewToHide, final View viewToShow) {
		viewToHide.setVisibility(View.GONE);
		viewToShow.setVisibility(View.VISIBLE);
	}

	/**
	 * Both views animate for 700 ms at the same time. The hidden view becomes GONE, and the GUI
	 * unfreezes, only in the hide animation's end callback, so bottom-button clicks stay blocked
	 * for the whole fade. setListener(null) on the shown view drops the GONE listener left from
	 * when that view was last faded out, which would otherwise hide it again.
	 */
	@SuppressLint("NewApi")
	private static void animatedTransition(final View viewToHide, final View viewToShow, final IFreezeable freezeable) {
		// je n'autorise pas l'appui sur le bouton next pendant le fade
		if (freezeable != null) {
			freezeable.freezeGUI(true);
		}

		// Set the content view to 0% opacity but visible, so that it is
		// visible
		// (but fully transparent) during the animation.
		viewToShow.setAlpha(0f);
		viewToShow.setVisibility(View.VISIBLE);

		// Animate the content view to 100% opacity, and clear any animation
		// listener set on the view.
		final long mShortAnimationDuration = 700;
		viewToShow.animate().alpha(1f).setDuration(mShortAnimationDuration).setListener(null);

		// Animate the loading view to 0% opacity. After the animation ends,
		// set its visibility to GONE as an optimization step (it won't
		// participate in layout passes, etc.)
		viewToHide.animate().alpha(0f).setDuration(mShortAnimationDuration)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(final Animator animation) {
						viewToHide.setVisibility(View.GONE);
						if (freezeable != null) {
							freezeable.freezeGUI(false);
						}
					}
				});
	}

	/**
	 * Called with true at the start of an animated fade and with false when it ends.
	 */
	@Override
	public void freezeGUI(final boolean state) {
		allowBottomButtonClick = !state;
	}

	/**
	 * informHourIsChosen must run before setTextPart3, because the bedtime text reads the alarm
	 * model that this call saves.
	 */
	public void layoutPart2BottomButtonClicked() {
		informHourIsChosen();

		final DateTime wakeUpHour = getCurrentFragment().getWakeUpHour();
		setTextPart3(wakeUpHour);

		fadeToPart3();

		showDelayedRateDialog();
	}

	/**
	 * getCurrentFragment is called twice and must return the same fragment both times, which holds
	 * while part 2 is shown because paging is disabled.
	 */
	protected void informHourIsChosen() {
		final DateTime wakeUpHour = getCurrentFragment().getWakeUpHour();
		// On affiche un toast confirmant la réinitialisation de l'alarme
		displayToast(wakeUpHour);
		// On sauvegarde la nouvelle heure de réveil
		hourIsChosen(getCurrentFragment().getType(), wakeUpHour);
	}

	protected void showDelayedRateDialog() {
		JVBDApplication.handleDialogRateApplication(this);
	}

	protected void saveInSQLite() {
		JVBDModel.getAlarmModel().saveInSQLite();
	}

	/**
	 * Fills the texts of the third layout for the given wake up hour
	 */
	private void setTextPart3(final DateTime wakeUpHour) {
		setWakeupHourText(wakeUpHour);
		setLastingTimeText(wakeUpHour);
		setGoToBedText();
	}

	/**
	 * Reads the bedtime from the model's alarm model, so the alarm must already be saved into the
	 * model.
	 */
	private void setGoToBedText() {
		// On affiche l'heure à laquelle il faut se coucher dans le layout3
		final TextView textView = (TextView) findViewById(R.id.textYouShouldGoToBed);
		final String shouldGoToBedText = getString(R.string.notificationText,
				JVBDApplication.printHour(JVBDModel.getAlarmModel().getHourGoToBed()));
		textView.setText(shouldGoToBedText);
	}

	private void setWakeupHourText(final DateTime wakeUpHour) {
		final TextView textView = (TextView) findViewById(R.id.textHourOfWakeUp);
		textView.setText(JVBDApplication.printHour(wakeUpHour));
		JVBDHelper.changeFont(textView, "DS-DIGI.TTF"); //$NON-NLS-1$
	}

	/**
	 * Leaves the previous text unchanged when getTimeBeforeAlarm returns null.
	 */
	protected void setLastingTimeText(final DateTime alarmTime) {
		final TextView textViewNbHoursToSleep = (TextView) findViewById(R.id.textNbOfHoursToSleep);
		final Time timeBeforeAlarm = JVBDHelper.getTimeBeforeAlarm(alarmTime);
		if (timeBeforeAlarm != null) {
			final String waitingForAlarm = getResources().getString(R.string.alarmIn, timeBeforeAlarm.getText(false));
			textViewNbHoursToSleep.setText(waitingForAlarm);
		}
	}

	/**
	 * During the tutorial, the step is lowered by 2 and the final nextStepTutorial raises it by 1,
	 * so one step is replayed. For example, at step 3, 3-2=1, so the back press goes through, the
	 * step becomes 0, part 1 returns, and step 1 is shown. At step 1, -1 blocks the back press and
	 * step 0 is shown. At step 0, -2 lets the back press through. Without a tutorial, propagate
	 * stays true.
	 */
	@Override
	public void onBackPressed() {
		boolean propagate = true;
		if (showCaseView != null) {
			tutorialStep -= 2;
			propagate = tutorialStep == -2 || tutorialStep == 1 || tutorialStep == 3;
			if (tutorialStep == 1) {
				tutorialStep = 0;
			} else if (tutorialStep == 3) {
				tutorialStep = 2;
			}
		}
		if (propagate) {
			if (isPart2Visible()) {
				fadeBackToPart1();
				activatePaging();
			} else {
				exitThisActivity();
			}
		}
		nextStepTutorial();
	}

	/**
	 * Subclasses can override this to change what leaving the activity does.
	 */
	protected void exitThisActivity() {
		super.onBackPressed();
	}

	private void activatePaging() {
		getTabLayout().setVisibility(View.VISIBLE);
		getViewPager().setPagingEnabled(true);
	}

	/**
	 * Returns to part 1, then deletes the alarm model, and also its stored row when deleteInSQLite
	 * is true. The already-awake button and the widget are refreshed afterwards to reflect that no
	 * alarm is set.
	 */
	public void layoutPart3BottomButtonClicked(final boolean deleteInSQLite) {
		goBackToFirstFragment();

		// On désactive le réveil
		alarmDesactivated(deleteInSQLite);

		refreshAlreadyAwakeButtonVisibility();
		JVBDApplication.refreshWidget();
	}

	private void goBackToFirstFragment() {
		fade(R.id.layoutPart3, R.id.viewPagerMain);
		activatePaging();
		findViewById(R.id.stachePortrait).setVisibility(View.VISIBLE);
	}

	/**
	 * Registered on the bottom button by buildNextButton; clicks arriving while a fade has frozen
	 * the GUI are dropped.
	 */
	@Override
	public void onClick(final View v) {
		// On vérifie que ce n'est pas un clique sur le tab layout
		if (v != null && v.getParent() instanceof View && allowBottomButtonClick) {
			handleClickOnBottomButton();
		}
	}

	/**
	 * Parts are checked in order 1, 2, 3. During an animated fade two parts can be VISIBLE
	 * together, but clicks are frozen then.
	 */
	protected void handleClickOnBottomButton() {
		if (isPart1Visible()) {
			layoutPart1BottomButtonClicked();
		} else if (isPart2Visible()) {
			layoutPart2BottomButtonClicked();
		} else if (isPart3Visible()) {
			layoutPart3BottomButtonClicked(true);
		}
	}

	private boolean isPart1Visible() {
		return findViewById(R.id.viewPagerMain).getVisibility() == View.VISIBLE;
	}

	private boolean isPart2Visible() {
		return findViewById(R.id.layoutPart2).getVisibility() == View.VISIBLE;
	}

	public boolean isPart3Visible() {
		return findViewById(R.id.layoutPart3).getVisibility() == View.VISIBLE;
	}

	public String buildTextDate(final DateTime timePickerDate) {
		return JVBDApplication.printDate(timePickerDate);
	}

	/**
	 * Four-digit year entry with the decimal point and sign hidden, bounded by the YEAR_OF_BIRTH
	 * range.
	 */
	public static NumberPickerBuilder createCommonYearOfBirthPicker(final FragmentManager fragmentManager,
			final boolean isCanceleable) {
		return new NumberPickerBuilder().setFragmentManager(fragmentManager)
				.setStyleResId(R.style.BetterPickersDialogFragment).setDecimalVisibility(View.INVISIBLE)
				.setPlusMinusVisibility(View.INVISIBLE)
				.setMaxNumber(EnumUserInformation.YEAR_OF_BIRTH.getMaxRange())
				.setMinNumber(EnumUserInformation.YEAR_OF_BIRTH.getMinRange()).setInputSize(4)
				.setCanceleable(isCanceleable);
	}

	/**
	 * Imperial or metric input follows the stored feet preference; three digits, bounded and
	 * suffixed from EnumUserInformation.SIZE.
	 */
	public static NumberPickerBuilder createCommonSizePicker(final FragmentManager fragmentManager,
			final boolean isCanceleable) {
		return new SizePickerBuilder().setFragmentManager(fragmentManager)
				.setImperialUnit(JVBDApplication.getBooleanPreference(Constants.PREFERENCES_IS_SIZE_IN_FEET))
				.setStyleResId(R.style.BetterPickersDialogFragment).setDecimalVisibility(View.INVISIBLE)
				.setPlusMinusVisibility(View.INVISIBLE)
				.setMaxNumber(EnumUserInformation.SIZE.getMaxRange())
				.setMinNumber(EnumUserInformation.SIZE.getMinRange()).setCanceleable(isCanceleable)
				.setSuffix(EnumUserInformation.SIZE.getUnit()).setInputSize(3);
	}

	/**
	 * Imperial or metric input follows the stored pounds preference; three digits, bounded and
	 * suffixed from EnumUserInformation.WEIGHT.
	 */
	public static NumberPickerBuilder createCommonWeightPicker(final FragmentManager fragmentManager,
			final boolean isCanceleable) {
		return new WeightPickerBuilder().setFragmentManager(fragmentManager)
				.setImperialUnit(JVBDApplication.getBooleanPreference(Constants.PREFERENCES_IS_WEIGHT_IN_POUNDS))
				.setStyleResId(R.style.BetterPickersDialogFragment).setDecimalVisibility(View.INVISIBLE)
				.setPlusMinusVisibility(View.INVISIBLE)
				.setMaxNumber(EnumUserInformation.WEIGHT.getMaxRange())
				.setMinNumber(EnumUserInformation.WEIGHT.getMinRange()).setCanceleable(isCanceleable)
				.setSuffix(EnumUserInformation.WEIGHT.getUnit()).setInputSize(3);
	}

	/**
	 * The close button makes the layout INVISIBLE, so it keeps its space. The button is squared
	 * before the visibility refresh, and the refresh squares it again.
	 */
	protected void buildAlreadyAwakeButton() {
		final View alreadyAwakeLayout = findViewById(R.id.alreadyAwakeButton);
		final View alreadyAwakeButton = alreadyAwakeLayout.findViewById(R.id.alreadyAwakeTextView);
		final View closeAlreadyAwakeButton = alreadyAwakeLayout.findViewById(R.id.closeAlreadyAwake);
		closeAlreadyAwakeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				alreadyAwakeLayout.setVisibility(View.INVISIBLE);
			}
		});

		JVBDHelper.setSameWidthAndHeight(alreadyAwakeButton);

		JVBDHelper.buildAlreadyAwakeListener(alreadyAwakeLayout, AlarmNotificationButtonsReceiver.class);
		refreshAlreadyAwakeButtonVisibility();
		JVBDApplication.refreshWidget();
	}

	/**
	 * Visibility depends on the model's current alarm model; the text view is squared again after
	 * every refresh.
	 */
	protected void refreshAlreadyAwakeButtonVisibility() {
		final View alreadyAwakeButton = findViewById(R.id.alreadyAwakeButton);
		JVBDHelper.refreshAlreadyAwakeButtonVisibility(JVBDModel.getAlarmModel(), alreadyAwakeButton);
		JVBDHelper.setSameWidthAndHeight(alreadyAwakeButton.findViewById(R.id.alreadyAwakeTextView));
	}

	public void deleteAlarmWhileAppIsActive(final boolean deleteInSQLite) {
		layoutPart3BottomButtonClicked(deleteInSQLite);
	}

	public EnumCycles getSelectedCycle() {
		return JVBDModel.getSelectedCycle();
	}

	@Override
	public void clickPerformed() {
		nextStepTutorial();
	}

	/**
	 * @return the showCaseView
	 */
	public ShowcaseView getShowCaseView() {
		return showCaseView;
	}

	/**
	 * @param showCaseView
	 *            the showCaseView to set
	 */
	public void setShowCaseView(final ShowcaseView showCaseView) {
		this.showCaseView = showCaseView;
	}

	/**
	 * Acts only while an overlay exists, or when forced. It increments the step, hides the
	 * previous overlay and builds the next one. Steps 0 to 4 highlight the tabs, the hour picker,
	 * the bottom button, the cycle table and the bottom button again; steps 5 and 6 call
	 * overridable hooks. Past step 6 nothing new is built, and the hidden overlay stays
	 * referenced.
	 */
	public void nextStepTutorial(final boolean forceShowing) {
		if (showCaseView != null || forceShowing) {
			tutorialStep++;
			if (showCaseView != null) {
				showCaseView.hide();
			}
			switch (tutorialStep) {
			case 0: {
				showCaseView = new ShowcaseView.Builder(this)
						.setButtonListener(this)
						.setTarget(new ViewTarget(R.id.tab_layout, this))
						.setRectangleDrawer()
						.setStyle(R.style.CustomShowcaseThemeOpaque)
						.setContentText(R.string.tutorialTabActionBar)
						.build();
				showCaseView.forceTextPosition(1);
			}
				break;
			case 1: {
				// Outside part 1 no overlay is built, but showCaseView still refers to the hidden
				// one, so later calls keep counting.
				if (isPart1Visible()) {
					final AlarmSetterFragment currentFragment = getCurrentFragment();
					showCaseView = new ShowcaseView.Builder(this)
							.setTarget(new ViewTarget(currentFragment.findViewById(R.id.hourTimePicker)))
							.setStyle(R.style.CustomShowcaseThemeTransparent)
							.setContentText(((WakeUpAtFragment) currentFragment).getTutorialTextId())
							.build();
					showCaseView.hideButton();
				}
			}
				break;
			case 2: {
				showCaseView = new ShowcaseView.Builder(this)
						.setTarget(new ViewTarget(R.id.nextStepButton, this))
						.setStyle(R.style.CustomShowcaseThemeTransparent)
						.setContentText("")
						.build();
				showCaseView.hideButton();
			}
				break;
			case 3: {
				final WakeUpAtFragment currentFragment = (WakeUpAtFragment) getCurrentFragment();
				// The text is formatted with the hour currently picked, which needs a
				// WakeUpAtFragment as the current fragment.
				final String contentText = getResources().getString(currentFragment.getSecondText(),
						JVBDApplication.printHour(getDateFromTimePicker(getCurrentFragment())));
				showCaseView = new ShowcaseView.Builder(this)
						.setButtonListener(this)
						.setTarget(new ViewTarget(R.id.happy_table, this))
						.setRectangleDrawer(cycleChooserHeight)
						.setStyle(R.style.CustomShowcaseThemeOpaque)
						.setContentText(contentText)
						.build();
				showCaseView.forceTextPosition(4);
				showCaseView.hideButton();
			}
				break;
			case 4: {
				showCaseView = new ShowcaseView.Builder(this)
						.setTarget(new ViewTarget(R.id.nextStepButton, this))
						.setStyle(R.style.CustomShowcaseThemeTransparent)
						.setContentText("")
						.build();
				instance.showCaseView.hideButton();
			}
				break;
			case 5: {
				showTutorialStep5();
			}
				break;
			case 6: {
				showTutorialStep6();
			}
				break;
			default: {
			}
				break;
			}
		}
	}

	public void nextStepTutorial() {
		nextStepTutorial(false);
	}

	/**
	 * By default this ends the tutorial: with showCaseView null, later unforced nextStepTutorial
	 * calls stop counting.
	 */
	protected void showTutorialStep5() {
		if (showCaseView != null) {
			showCaseView.hide();
			showCaseView = null;
		}
	}

	protected void showTutorialStep6() {
	}

	/**
	 * Acts only while an overlay exists; it drops the overlay and then shows the information
	 * dialog.
	 */
	protected void finishTutorial() {
		if (showCaseView != null) {
			showCaseView.hide();
			showCaseView = null;
			displayInfosDialog();
		}
	}
}
