/*
 * Builds the general practitioner notice from the simple text layout and makes its done button
 * close the dialog.
 */
package com.ralsato.jevaisbiendormir.activities;

import android.view.View;
import android.widget.TextView;

import com.ralsato.jevaisbiendormirlibrary.R;

/**
 * Show speak to your general practitioner dialog
 * 
 * 
 */
public class SpeakToYourGeneralPractitionerActivity extends NotificationActivity {

  @Override
  protected View getViewForBuildingContent() {
    // Same layout as the infos dialog in PBInfosActivity, but no text is set here, so it shows
    // what the layout defines.
    View infosView = View.inflate(this, R.layout.notification_simple_text, null);
    ((TextView) infosView.findViewById(R.id.notificationDoneButton)).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // closeDialog is inherited from NotificationActivity; the button stores nothing, it only
        // closes.
        closeDialog();
      }
    });

    return infosView;
  }

}
