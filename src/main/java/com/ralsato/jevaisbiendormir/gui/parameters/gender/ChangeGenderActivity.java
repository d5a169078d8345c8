/*
 * Dialog-style activity for choosing the user's gender. It labels two tagged buttons female and
 * male. A click closes the dialog, and if no gender is stored or the choice differs from the
 * stored one, it either saves at once or, when the stored program day is above zero, first asks a
 * yes/cancel question. doIt saves the choice, erases the personalized program and refreshes the
 * parameters screen; cancel does nothing.
 */
package com.ralsato.jevaisbiendormir.gui.parameters.gender;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.activities.NotificationActivity;
import com.ralsato.jevaisbiendormir.activities.ParametersActivity;
import com.ralsato.jevaisbiendormir.common.IYesCancel;
import com.ralsato.jevaisbiendormir.common.JVBDHelper;
import com.ralsato.jevaisbiendormir.gui.IViewWithChoosers;
import com.ralsato.jevaisbiendormir.gui.JVBDChooser;
import com.ralsato.jevaisbiendormir.gui.parameters.EraseProgramParameter;
import com.ralsato.jevaisbiendormirlibrary.R;

import java.util.ArrayList;

public class ChangeGenderActivity extends NotificationActivity implements IYesCancel, IViewWithChoosers
{
	/**
	 * Kept as a field so viewClicked and doIt can read the selected view after the dialog closes.
	 */
	private JVBDChooser chooser;
	private View mainView;
	
	@Override
	protected View getViewForBuildingContent()
	{
		mainView = View.inflate(this, R.layout.parameter_gender, null);
		// The first tagged view is used as female and the second as male; images and labels are
		// set by position.
		final ArrayList<View> buttons = JVBDHelper.getViewsByTag(mainView, JVBDApplication.getStringFromId(R.string.tagChooseButton));
		View femaleView = buttons.get(0);
		View maleView = buttons.get(1);
		JVBDHelper.setSameWidthAndHeight(femaleView);
		JVBDHelper.setSameWidthAndHeight(maleView);
		
		((ImageView)femaleView.findViewById(R.id.floatingButtonImage)).setImageResource(R.drawable.female_gender);	
		((TextView)femaleView.findViewById(R.id.text_single_choose)).setText(JVBDApplication.getStringFromId(R.string.female));
		
		((ImageView)maleView.findViewById(R.id.floatingButtonImage)).setImageResource(R.drawable.male_gender);	
		((TextView)maleView.findViewById(R.id.text_single_choose)).setText(JVBDApplication.getStringFromId(R.string.male));
		
		chooser = new JVBDChooser(this);
		
		return mainView;
	}
	
	@Override
	public void doIt()
	{		
		if(chooser.getSelectedView() != null)
		{
			// The gender is saved as a boolean that is true only when the selected view's id is
			// female_chooser, so any other selection is saved as male.
			JVBDApplication.savePreference(Constants.PREFERENCES_USER_IS_FEMALE, chooser.getSelectedView().getId() == R.id.female_chooser);
			// Erased on every saved change, before the refresh runs.
			EraseProgramParameter.erasePersonnalizedProgram();	
			ParametersActivity.instance.refreshGUI();
		}		
	}

	@Override
	public void cancel()
	{
		
	}

	@Override
	public void viewClicked(View view)
	{
		closeDialog();
		// Proceeds if no gender is stored yet or the chosen one differs from it. Relies on the
		// chooser having a selected view here.
		if(!JVBDApplication.containsPreference(Constants.PREFERENCES_USER_IS_FEMALE) || JVBDApplication.getBooleanPreference(Constants.PREFERENCES_USER_IS_FEMALE) != (chooser.getSelectedView().getId() == R.id.female_chooser))
		{
			// When a program day above zero is stored, this activity is passed to the question
			// dialog as its IYesCancel handler instead of saving at once.
			if(JVBDApplication.getIntPreference(Constants.PREFERENCES_PROGRAM_DAY) > 0)
			{
				JVBDHelper.displayYesCancelQuestionDialog(getString(R.string.sureYouWantModify), this, ParametersActivity.instance);
			}
			else
			{
				doIt();
			}
		}	
	}

	@Override
	public View getMainView()
	{
		return this.mainView;
	}

}
