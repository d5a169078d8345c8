package com.ralsato.jevaisbiendormir.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.common.IYesCancel;
import com.ralsato.jevaisbiendormir.common.JVBDHelper;
import com.ralsato.jevaisbiendormir.gui.parameters.EraseProgramParameter;
import com.ralsato.jevaisbiendormir.model.EnumParameters;
import com.ralsato.jevaisbiendormir.model.ParametersAdapter;
import com.ralsato.jevaisbiendormirlibrary.R;

/**
 * Parameters screen activity
 * 
 * 
 */
public class ParametersActivity extends FragmentActivity implements NumberPickerDialogFragment.NumberPickerDialogHandler, IYesCancel {

  /**
   * Static reference to the last created screen, passed as the listener's owner to the
   * confirmation dialog.
   */
  public static ParametersActivity instance;

  private ParametersAdapter adapter;

  /**
   * Remembered on item click, and kept when the screen is recreated, so the number picker and
   * activity-result callbacks know which parameter they apply to; it is null until the first click.
   */
  private EnumParameters clickedParameter;

  /**
   * Holds the picked value while a confirmation dialog is pending; doIt saves it.
   */
  private int tmpNumber;

  @SuppressLint("NewApi")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    super.setContentView(R.layout.parameters);
    instance = this;
    if (savedInstanceState != null) {
      clickedParameter = (EnumParameters) savedInstanceState.getSerializable("clickedParameter");
    }
    adapter = new ParametersAdapter();
    ListView listView = (ListView) findViewById(R.id.parametersListView);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        clickedParameter = adapter.getItem(position);
        clickedParameter.clicked();
      }
    });
  }

  @Override
  public void onDialogNumberSet(int reference, int number, double decimal, boolean isNegative, double fullNumber) {
    String tag = clickedParameter.getPreferencesTag();
    // Picking the same value only stores the unit picked.
    if (JVBDApplication.getIntPreference(tag) == number) {
      clickedParameter.doAdditionnalAction();
    } else {
      tmpNumber = number;
      // Changing a value while a program is running asks for confirmation first
      if (JVBDApplication.getIntPreference(Constants.PREFERENCES_PROGRAM_DAY) > 0) {
        // On Yes doIt saves tmpNumber and the unit; on Cancel nothing is stored.
        JVBDHelper.displayYesCancelQuestionDialog(getString(EnumParameters.getIdConfirmationText(clickedParameter)), this, instance);
      } else {
        doIt();
      }
    }
  }

  /**
   * Refresh GUI
   */
  public void refreshGUI() {
    adapter.notifyDataSetChanged();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable("clickedParameter", clickedParameter);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Expects a parameter to have been clicked first, in this screen or before it was recreated.
    clickedParameter.onActivityResult(requestCode, resultCode, data);
    refreshGUI();
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void doIt() {
    String tag = clickedParameter.getPreferencesTag();
    JVBDApplication.savePreference(tag, tmpNumber);
    clickedParameter.doAdditionnalAction();
    // Changing any value that is not part of the personalized program erases that program.
    if (!EnumParameters.isPersonnalizedProgramValue(clickedParameter)) {
      EraseProgramParameter.erasePersonnalizedProgram();
    }
    refreshGUI();
  }

  @Override
  public void cancel() {

  }

}
