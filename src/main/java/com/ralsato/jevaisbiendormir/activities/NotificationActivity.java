package com.ralsato.jevaisbiendormir.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormirlibrary.R;

/**
 * Shows its content in a Dialog over an empty layout; subclasses change the content, behaviors and
 * cancel handling.
 */
public class NotificationActivity extends FragmentActivity
{
    private Dialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Built only once; closeDialog clears the field, so a later resume would build it again.
        if (this.alertDialog == null)
        {
            // Init the dialog
            alertDialog = new Dialog(this, R.style.ThemeDialogCustom);
            
            // Build the common behaviors (set dialog cancelable, set dialog listeners, ect ...)
            buildGUIBehaviors();

            // Get a view in order to build the dialog content
            View viewForBuildingContent = getViewForBuildingContent();
            alertDialog.setContentView(viewForBuildingContent);

            // Set Transparent background and dim amount
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
            layoutParams.dimAmount = 0.7f;
            alertDialog.getWindow().setAttributes(layoutParams);
            
            // Set the OnCancel callback
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                                            {
                                                @Override
                                                public void onCancel(DialogInterface dialogInterface)
                                                {
                                                    onDialogCancel();
                                                }
                                            });
            // Errors from show are swallowed; the dialog then does not appear and the activity
            // stays open.
            try
            {
                // Show Dialog
                alertDialog.show();
            }
            catch (Exception ex)
            {
            }
            catch (Error er)
            {
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // A dialog still showing, e.g. on a rotation, goes with its activity.
        if (alertDialog != null)
        {
            alertDialog.dismiss();
        }
        super.onDestroy();
    }

    protected void onDialogCancel()
    {
        finish();
    }

    protected void buildGUIBehaviors()
    {
        alertDialog.setCanceledOnTouchOutside(true);
    }

    protected View getViewForBuildingContent()
    {
        View infosView = View.inflate(this, R.layout.notification_go_to_bed, null);

        // build main text : an indication if you need to go to bed now
        String hourGoToBed = (String) getIntent().getExtras().get(Constants.NOTIFICATION_HOUR_TO_SLEEP);
        if (hourGoToBed != null)
        {
            TextView tv = (TextView) infosView.findViewById(R.id.notificationHour);
            tv.setText(hourGoToBed);
        }
        else if (infosView.findViewById(R.id.notificationHour) != null)
        {
            infosView.findViewById(R.id.notificationHour).setVisibility(View.INVISIBLE);
        }

        // build sub text : an indication if you need to go to bed in a X amount of time
        TextView tv = (TextView) infosView.findViewById(R.id.notificationHourComplement);

        // Nothing in this method sets the complement text, so it hides unless the layout gives it
        // text.
        if (TextUtils.isEmpty(tv.getText()))
        {
            infosView.findViewById(R.id.notificationHourComplement).setVisibility(View.GONE);
        }

        View buttonDone = infosView.findViewById(R.id.notificationDoneButton);
        if (buttonDone != null)
        {
            buttonDone.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    reduce(view);
                }
            });
        }

        return infosView;
    }

    /**
     * Closes the dialog when the done button is clicked.
     */
    public void reduce(View view)
    {
        closeDialog();
    }

    protected void closeDialog()
    {
        // Sets the field to null after finish, so onResume builds a new dialog if the activity
        // comes back.
        alertDialog.dismiss();
        // Finish current activity too
        finish();
        alertDialog = null;
    }

    public Dialog getAlertDialog()
    {
        return alertDialog;
    }
}
