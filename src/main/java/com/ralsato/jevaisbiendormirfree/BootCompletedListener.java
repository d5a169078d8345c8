/*
 * Re-arms the alarm by calling setAlarm on the application when this receiver gets a broadcast. A
 * static flag limits this to once per process.
 */
package com.ralsato.jevaisbiendormirfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsato.jevaisbiendormir.JVBDApplication;

public class BootCompletedListener extends BroadcastReceiver {
    private static boolean isSetInThisSession = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // reschedule the alarm only once per session
        try {
            if (!isSetInThisSession) {
                updateSettingsAfterBootComplete();
                // The flag is set only after setAlarm returns. If it throws, the failure is
                // swallowed, the flag stays false and the next broadcast tries again.
                isSetInThisSession = true;
            }
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    public static void updateSettingsAfterBootComplete() {
        JVBDApplication.instance.setAlarm();
    }
}
