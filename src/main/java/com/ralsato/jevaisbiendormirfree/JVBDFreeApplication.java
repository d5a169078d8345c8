/*
 * Free-edition application that plugs its own classes into the shared base. These are the main
 * activity, the listener class that AlarmReceiver instantiates, and the receiver class returned as
 * the alarm trigger. After a sleep-quality save it pushes unsynced SQLite data to the external
 * database, but only when the row exists. It also builds one analytics tracker on first request.
 */
package com.ralsato.jevaisbiendormirfree;

import android.app.Activity;
import android.content.BroadcastReceiver;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.R;
import com.ralsato.jevaisbiendormir.common.SleepQualityDBHelper;
import com.ralsato.jevaisbiendormir.model.SleepQualityModel;
import com.ralsato.jevaisbiendormir.services.AlarmListener;
import com.ralsato.jevaisbiendormirfree.activities.MainActivity;
import com.ralsato.jevaisbiendormirfree.externalconnection.ExternalDBHelper;
import com.ralsato.jevaisbiendormirfree.services.AlarmServiceFree;

public class JVBDFreeApplication extends JVBDApplication {
    private Tracker mTracker;

    @Override
    protected SleepQualityDBHelper buildDBHelper() {
        return new SleepQualityDBHelper(this);
    }

    @Override
    public boolean saveSleepQuality(int idSQLite, SleepQualityModel sleepQualityModel) {
        // The base result says whether the SQLite row exists. Sync happens only in that case, and
        // the same value is returned unchanged.
        boolean sqliteRowExists = super.saveSleepQuality(idSQLite, sleepQualityModel);

        if (sqliteRowExists) {
            syncWithExternalDB();
        }

        return sqliteRowExists;
    }

    private void syncWithExternalDB() {
        ExternalDBHelper.sendNonSyncSQLiteDataToServer();
    }

    /**
     * synchronized so that concurrent first calls build one tracker. If setup throws, the failure
     * is swallowed and the result may be null or a tracker that was not fully configured. A null
     * result is built again on the next call, and callers must handle null.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            try {
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
                mTracker = analytics.newTracker(R.xml.global_tracker);
                mTracker.enableAdvertisingIdCollection(true);
                mTracker.enableExceptionReporting(true); // Enable exception reporting
            } catch (Exception e) {
            } catch (Error e) {
            }
        }
        return mTracker;
    }

    @Override
    public Class<? extends Activity> getMainActivity() {
        return MainActivity.class;
    }

    @Override
    public Class<? extends AlarmListener> getAlarmServiceClass() {
        // AlarmReceiver creates listeners from this class with newInstance and falls back to the
        // plain AlarmListener if that fails.
        return AlarmServiceFree.class;
    }

    @Override
    public Class<? extends BroadcastReceiver> getAlarmTriggerReceiver() {
        return BootCompletedListener.class;
    }
}
