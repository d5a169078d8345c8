/*
 * Supplies the content view for a notification screen. It inflates a simple text layout and fills
 * its main text with the informAlarmIsUniq string formatted with the app name.
 */
package com.ralsato.jevaisbiendormirfree.activities;

import android.view.View;
import android.widget.TextView;

import com.ralsato.jevaisbiendormir.R;
import com.ralsato.jevaisbiendormir.activities.NotificationActivity;

public class NotificationRememberAlarmIsUniqActivity extends NotificationActivity {
    @Override
    protected View getViewForBuildingContent() {
        View infosView = View.inflate(this, R.layout.notification_simple_text, null);
        TextView textMain = (TextView) infosView.findViewById(R.id.notificationActivityMainText);
        textMain.setText(getString(R.string.informAlarmIsUniq,
                getString(R.string.app_name)));

        return infosView;
    }
}
