/*
 * Dialog-style activity that lets the user pick one of four sleep-cycle intervals.
 * getViewForBuildingContent inflates the layout, finds the four buttons by a shared tag, squares
 * them, hides their images and labels each with an interval's display string, then creates a
 * chooser with this activity. viewClicked maps the clicked view's id to an interval and closes the
 * dialog. When the choice differs from the stored one, doIt saves it, applies it through
 * EnumCycles and refreshes the parameters screen.
 */
package com.ralsato.jevaisbiendormir.gui.parameters.cycle_interval;

import android.view.View;
import android.widget.TextView;

import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.EnumCycles;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.activities.NotificationActivity;
import com.ralsato.jevaisbiendormir.activities.ParametersActivity;
import com.ralsato.jevaisbiendormir.common.JVBDHelper;
import com.ralsato.jevaisbiendormir.gui.IViewWithChoosers;
import com.ralsato.jevaisbiendormir.gui.JVBDChooser;
import com.ralsato.jevaisbiendormir.gui.parameters.EnumCyclesInterval;
import com.ralsato.jevaisbiendormirlibrary.R;

import java.util.ArrayList;

public class CycleIntervalChooserActivity extends NotificationActivity implements IViewWithChoosers
{
	/**
	 * Written by viewClicked and read by doIt; null when the clicked view matches none of the four
	 * ids.
	 */
	private EnumCyclesInterval cyclesInterval;
	private View mainView;
	
	@Override
	protected View getViewForBuildingContent()
	{
		mainView = View.inflate(this, R.layout.parameter_cycles_interval, null);
		// Buttons are used by position, so the layout must hold at least four tagged views,
		// ordered three-to-six, four-to-seven, five-to-eight, six-to-nine to match the labels set
		// below.
		final ArrayList<View> buttons = JVBDHelper.getViewsByTag(mainView, JVBDApplication.getStringFromId(R.string.tagChooseButton));
		View cycle1 = buttons.get(0);
		View cycle2 = buttons.get(1);
		View cycle3 = buttons.get(2);
		View cycle4 = buttons.get(3);
		JVBDHelper.setSameWidthAndHeight(cycle1);
		JVBDHelper.setSameWidthAndHeight(cycle2);
		JVBDHelper.setSameWidthAndHeight(cycle3);
		JVBDHelper.setSameWidthAndHeight(cycle4);
		
		cycle1.findViewById(R.id.floatingButtonImage).setVisibility(View.INVISIBLE);	
		cycle2.findViewById(R.id.floatingButtonImage).setVisibility(View.INVISIBLE);	
		cycle3.findViewById(R.id.floatingButtonImage).setVisibility(View.INVISIBLE);	
		cycle4.findViewById(R.id.floatingButtonImage).setVisibility(View.INVISIBLE);	
		((TextView)cycle1.findViewById(R.id.text_single_choose)).setText(getString(R.string.cycle_sentence, EnumCyclesInterval.THREE_TO_SIX.getStringToDisplay()));
		((TextView)cycle2.findViewById(R.id.text_single_choose)).setText(getString(R.string.cycle_sentence, EnumCyclesInterval.FOUR_TO_SEVEN.getStringToDisplay()));
		((TextView)cycle3.findViewById(R.id.text_single_choose)).setText(getString(R.string.cycle_sentence, EnumCyclesInterval.FIVE_TO_EIGHT.getStringToDisplay()));
		((TextView)cycle4.findViewById(R.id.text_single_choose)).setText(getString(R.string.cycle_sentence, EnumCyclesInterval.SIX_TO_NINE.getStringToDisplay()));
		
		new JVBDChooser(this);
		
		return mainView;
	}
	
	@Override
	public void viewClicked(View view)
	{
		// Cleared first, so a click on an unmapped view leaves null and nothing is saved.
		cyclesInterval = null;
		if(view.getId() == R.id.textViewCycleInterval36)
		{
			cyclesInterval = EnumCyclesInterval.THREE_TO_SIX;
		}
		else if(view.getId() == R.id.textViewCycleInterval47)
		{
			cyclesInterval = EnumCyclesInterval.FOUR_TO_SEVEN;
		}
		else if(view.getId() == R.id.textViewCycleInterval58)
		{
			cyclesInterval = EnumCyclesInterval.FIVE_TO_EIGHT;
		}
		else if(view.getId() == R.id.textViewCycleInterval69)
		{
			cyclesInterval = EnumCyclesInterval.SIX_TO_NINE;
		}
		closeDialog();
		// Saving is skipped when the stored preference already names this interval; for example,
		// picking SIX_TO_NINE while SIX_TO_NINE is stored only closes the dialog.
		if(cyclesInterval != null && !JVBDApplication.getStringPreference(Constants.PREFERENCES_CYCLES_INTERVAL, "").equals(cyclesInterval.toString()))
		{
			doIt();
		}
	}
	
	public void doIt()
	{		
		if(cyclesInterval != null)
		{
			// Stored as cyclesInterval.toString(); CyclesIntervalBuilder reads it back through
			// EnumCyclesInterval.valueOf, so the two must stay in agreement.
			JVBDApplication.savePreference(Constants.PREFERENCES_CYCLES_INTERVAL, cyclesInterval.toString());
			EnumCycles.setCyclesInterval(cyclesInterval);
			// Refreshes the parameters screen so its row shows the newly saved interval.
			ParametersActivity.instance.refreshGUI();
		}
	}

	@Override
	public View getMainView()
	{
		return this.mainView;
	}
}
