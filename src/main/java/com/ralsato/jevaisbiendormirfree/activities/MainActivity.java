/*
 * Free-edition main screen that adds ads, analytics and external-database sync to the shared main
 * activity. onCreate re-arms the alarm and buildGUI loads a banner ad. hourIsChosen reports the
 * wake-up type and cycle count as an analytics event when not in debug mode. After the base
 * class's user-information step, and after any activity result, user info is sent to
 * ExternalDBHelper. setIdExternalDB stores the external user id as a preference, and once a
 * non-negative id is stored, sendUserInfos stops sending.
 */
package com.ralsato.jevaisbiendormirfree.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.EnumTypeOfWakeUp;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.R;
import com.ralsato.jevaisbiendormir.model.JVBDModel;
import com.ralsato.jevaisbiendormirfree.JVBDFreeApplication;
import com.ralsato.jevaisbiendormirfree.externalconnection.ExternalDBHelper;
import com.ralsato.jevaisbiendormirfree.externalconnection.IExternalDBSucceedListener;

import org.joda.time.DateTime;

public class MainActivity extends com.ralsato.jevaisbiendormir.activities.MainActivity implements IExternalDBSucceedListener {
    /**
     * Held by this activity instance only, so a destroyed screen and its views are not kept; a new
     * instance builds its own.
     */
    private AdView adView;
    private AdRequest adRequest;
    private Tracker analyticsTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base setup, so the alarm is re-armed every time this screen is created.
        JVBDFreeApplication.instance.setAlarm();
    }

    private Tracker getAnalyticsTracker () {
        if (analyticsTracker == null) {
            // The cast requires the application to be JVBDFreeApplication. A null tracker is not
            // cached, so the next call asks the application again.
            analyticsTracker =  ((JVBDFreeApplication)getApplication()).getDefaultTracker();
        }

        return analyticsTracker;
    }

    @Override
    protected void buildGUI() {
        super.buildGUI();
        addAds();
    }

    private void addAds() {
        try {
            // The view and request are built once per instance and then reused, but loadAd runs on
            // every buildGUI call.
            if (adView == null || adRequest == null) {
                adView = (AdView) findViewById(R.id.adView);
                adRequest = new AdRequest.Builder().build();
            }

            adView.loadAd(adRequest);
        } catch (Exception e) {
            // OK, no ads
        } catch (Error e) {
            // OK, no ads
        }
    }

    @Override
    public void hourIsChosen(EnumTypeOfWakeUp wakeUpType, DateTime hour) {
        // The base handling runs first, and the analytics event follows only when a tracker exists
        // and isDebugMode is false.
        super.hourIsChosen(wakeUpType, hour);

        Tracker analyticsTracker = getAnalyticsTracker();
        if (analyticsTracker != null && !isDebugMode) {
            analyticsTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("HourChosen")
                    .setAction(wakeUpType.toString())
                    .setLabel("Nb. Cycles: " + getSelectedCycle().toString())
                    .build());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu items handled here report true, and any other item returns the base class's result.
        boolean success = true;

        switch (item.getItemId()) {
            case R.id.upgrade_to_premium:
                JVBDApplication.goToPremiumGooglePlayPage();
                break;
            case R.id.advices_for_a_better_sleep:
                goToAdvicesForABetterSleepPage();
                break;
            case R.id.contact_us:
                contactUs();
                break;
            default:
                success = super.onOptionsItemSelected(item);
                break;
        }

        return success;
    }


    @Override
    protected void refreshBecauseClockHasChanged() {
        super.refreshBecauseClockHasChanged();
        //refresh next alarm text
        View hoursToSleepView = findViewById(R.id.textNbOfHoursToSleep);
        // Read before the checks below. A null date leaves the remaining-time text as it was.
        DateTime alarmDate = JVBDModel.getAlarmDateTime();

        // The text is updated only when the screen holds that view and an alarm date exists.
        if (hoursToSleepView != null) {
            if (alarmDate != null) {
                setLastingTimeText(alarmDate);
            }
        }
    }

    @Override
    protected void userInformationsAlreadyAsked() {
        super.userInformationsAlreadyAsked();
        // User info is sent before the pending SQLite rows are pushed to the server.
        sendUserInfos();
        ExternalDBHelper.sendNonSyncSQLiteDataToServer();
    }

    private void sendUserInfos() {
        int externalId = JVBDApplication.getIntPreference(Constants.PREFERENCES_USER_EXTERNAL_DB_ID);

        // Only a negative stored id triggers a save. Any id of zero or more counts as already
        // registered and skips it.
        if (externalId < 0) {
            ExternalDBHelper.saveUserInfos(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after every activity result, whatever the request or result code, so a user who has
        // no external id yet gets another send attempt.
        sendUserInfos();
    }

    @Override
    public void setIdExternalDB(int idExternalDB) {
        // Storing the id here is what later makes sendUserInfos skip the save when the id is
        // non-negative.
        JVBDApplication.savePreference(Constants.PREFERENCES_USER_EXTERNAL_DB_ID, idExternalDB);
    }
}
