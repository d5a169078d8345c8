/*
 * Row for the alarm ringtone. getValue resolves the URI from JVBDHelper.getRingtoneUri to a title
 * each time it runs. A click opens the system ringtone picker, limited to alarm sounds and opened
 * with the current tone preselected. The picker's answer comes back through onActivityResult,
 * which saves the picked URI string under this row's preference tag.
 */
package com.ralsato.jevaisbiendormir.gui.parameters;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.activities.ParametersActivity;
import com.ralsato.jevaisbiendormir.common.JVBDHelper;
import com.ralsato.jevaisbiendormir.gui.IOnActivityResult;
import com.ralsato.jevaisbiendormirlibrary.R;

/**
 * Settings row for the alarm ringtone, chosen with the system ringtone picker.
 */
public class RingtoneBuilder extends RowParameterBuilder implements IOnActivityResult {

    @Override
    public String getValue() {
        // RingtoneManager.getRingtone can return null when the URI cannot be resolved; "?" is
        // shown instead of a title.
        Ringtone ringtone = RingtoneManager.getRingtone(JVBDApplication.instance, JVBDHelper.getRingtoneUri());
        return ringtone != null ? ringtone.getTitle(JVBDApplication.instance) : "?";
    }

    @Override
    public void clicked() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, JVBDApplication.getStringFromId(R.string.ringtone));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, JVBDHelper.getRingtoneUri());
        // onActivityResult does not look at the request code, so this 0 needs no match elsewhere.
        ParametersActivity.instance.startActivityForResult(intent, 0);
    }

    /**
     * Stores the picked ringtone; a cancelled picker or the silent choice keeps the current one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = (resultCode == Activity.RESULT_OK && data != null) ? (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI) : null;
        if (uri != null) {
            // Saved as the URI's string form under the same key that getPreferencesTag returns.
            JVBDApplication.savePreference(getPreferencesTag(), uri.toString());
        }
    }

    @Override
    public String getPreferencesTag() {
        // Key under which the chosen ringtone URI string is kept.
        return Constants.PREFERENCES_DEFAULT_RINGTONE;
    }
}
