/*
 * Receiver variant that passes every broadcast to sendWakefulWork of a newly created
 * NotificationListener.
 */
package com.ralsato.jevaisbiendormir.services.newversion;

import com.ralsato.jevaisbiendormir.services.NotificationListener;

public class NotificationReceiver extends JVBDReceiver {
    public NotificationReceiver() {
        super();
    }

    @Override
    public IAlarmListener getListener() {
        return new NotificationListener();
    }
}
