package com.ralsato.jevaisbiendormir.services.newversion;

import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.services.AlarmListener;

public class AlarmReceiver extends JVBDReceiver {
    public AlarmReceiver() {
        super();
    }

    /**
     * If the application's listener class cannot be instantiated, the default
     * AlarmListener is used, so the alarm still fires.
     */
    @Override
    public IAlarmListener getListener() {
        IAlarmListener listener;
        try {
            listener = JVBDApplication.instance.getAlarmServiceClass().newInstance();
        } catch (Exception e) {
            listener = new AlarmListener();
        }

        return listener;
    }
}
