/*
 * Settings row with an erase button that resets the personalized program. buildView inflates the
 * row and routes the button to clicked, which asks a yes/cancel question with this object as the
 * callback. Only doIt, the yes path, erases the data and refreshes the settings screen.
 * erasePersonnalizedProgram is static and needs no instance.
 */
package com.ralsato.jevaisbiendormir.gui.parameters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.activities.ParametersActivity;
import com.ralsato.jevaisbiendormir.activities.userinfos.UserInformationActivity;
import com.ralsato.jevaisbiendormir.common.IYesCancel;
import com.ralsato.jevaisbiendormir.common.JVBDHelper;
import com.ralsato.jevaisbiendormir.model.EnumParameters;
import com.ralsato.jevaisbiendormir.model.UserInformationsModel;
import com.ralsato.jevaisbiendormirlibrary.R;

public class EraseProgramParameter implements IParameterValueView, IYesCancel {

    @Override
    public View buildView(EnumParameters parameter, ViewGroup parent) {
        LayoutInflater vi = (LayoutInflater) JVBDApplication.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = vi.inflate(R.layout.row_erase_program_parameters, parent, false);
        Button eraseProgramButton = (Button)view.findViewById(R.id.buttonEraseProgram);
        eraseProgramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked();
            }
        });

        return view;
    }

    @Override
    public String getValue() {
        // The row shows no value text, only its button.
        return "";
    }

    @Override
    public void clicked() {
        JVBDHelper.displayYesCancelQuestionDialog(JVBDApplication.getStringFromId(R.string.areYouSureDeleteProgram), this, ParametersActivity.instance);
    }

    /**
     * Clears the database table, sets the program day back to 0 and the external database id to
     * -1, then recomputes the sleep characteristics.
     */
    public static void erasePersonnalizedProgram() {
        JVBDApplication.getDbHelper().resetTable();
        JVBDApplication.savePreference(Constants.PREFERENCES_PROGRAM_DAY, 0);
        JVBDApplication.savePreference(Constants.PREFERENCES_USER_EXTERNAL_DB_ID, -1);
        // Runs after the preference writes above, so the model is built from the preferences as
        // they stand after the reset.
        UserInformationActivity.initSleepCharacteristics(UserInformationsModel.buildFromPreferences());
    }

    @Override
    public String getPreferencesTag() {
        // No preference backs this row, so null is returned.
        return null;
    }

    @Override
    public void doIt() {
        erasePersonnalizedProgram();
        ParametersActivity.instance.refreshGUI();
    }

    /**
     * Cancelling leaves everything unchanged.
     */
    @Override
    public void cancel() {

    }

    @Override
    public void doAdditionnalAction() {

    }

}
