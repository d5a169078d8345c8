/*
 * Holds a user's answers to a sleep-quality form by mapping view ids from the library's R.id to a
 * quality level and to whether the user woke before the alarm.
 */
package com.ralsato.jevaisbiendormir.model;

import com.ralsato.jevaisbiendormirlibrary.R;

public class SleepQualityModel {
    private EnumSleepQuality sleepQuality = EnumSleepQuality.WELL;
    /**
     * Stays null until setUserWasAwakeBeforeAlarm receives one of its two ids, so callers must
     * handle an unanswered question. Unknown ids leave both fields unchanged.
     */
    private Boolean userWokeUpBeforeAlarm = null;

    public EnumSleepQuality getSleepQuality() {
        return sleepQuality;
    }

    public Boolean isUserWokeUpBeforeAlarm() {
        return userWokeUpBeforeAlarm;
    }

    public void setUserSleptWell(int id) {
        if(id == R.id.night_quality_up) {
            sleepQuality = EnumSleepQuality.WELL;
        }
        else if(id == R.id.slept_not_so_good) {
            sleepQuality = EnumSleepQuality.NOT_SO_GOOD;
        }
        else if(id == R.id.slept_bad) {
            sleepQuality = EnumSleepQuality.BAD;
        }
    }

    public void setUserWasAwakeBeforeAlarm(int id) {
        if(id == R.id.yesIWokeUpBeforeAlarm) {
            userWokeUpBeforeAlarm = true;
        }
        else if(id == R.id.noIWokeUpAfterAlarm) {
            userWokeUpBeforeAlarm = false;
        }
    }
}
