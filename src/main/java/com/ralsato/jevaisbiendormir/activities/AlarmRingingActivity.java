/*
 * Shows the current time on an alarm screen, plays a looping tone on the alarm stream and keeps
 * the screen on over the lock screen while holding a partial wake lock. onCreate starts the
 * ringing and sets two timers: one dismisses the alarm after Constants.ALARM_MAX_TIME, the other
 * clears the window flags and releases the wake lock after 60 seconds. The unlock bar, the
 * timeout, or onStop (when the window had focus at pause time) call dismiss. dismiss stops the
 * tone, schedules the sleep-quality alarm, deletes the alarm and restores silent mode if it was
 * changed.
 */
package com.ralsato.jevaisbiendormir.activities;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.common.JVBDHelper;
import com.ralsato.jevaisbiendormir.common.SleepQualityHelper;
import com.ralsato.jevaisbiendormir.gui.custom.unlockslide.UnlockBar;
import com.ralsato.jevaisbiendormir.model.JVBDModel;
import com.ralsato.jevaisbiendormirlibrary.R;

import java.io.IOException;

import org.joda.time.DateTime;

public class AlarmRingingActivity extends Activity
{
    /**
     * Created in ring and nulled by stopRinging; dismiss uses it as the "still ringing" marker, so
     * only the first dismiss does any work and later calls return false.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Holds only the timeout callback; dismiss clears it so the timeout cannot fire after a manual
     * dismissal.
     */
    private Handler handler;
    private PowerManager.WakeLock wakeLock;
    /**
     * Written in onPause and read in onStop to decide whether stopping the activity dismisses the
     * alarm.
     */
    boolean isFocusDuringOnPause = false;
    /**
     * Set only when buildMediaPlayer switched the ringer from silent to normal, so
     * restoreRingerMode puts back silent and leaves other modes untouched.
     */
    private boolean isSilentModeActivated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_ringing);

        buildGUI();

        ring();

        setWakeLockWatcher();

        handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                dismiss();
            }
        }, Constants.ALARM_MAX_TIME); // dismiss the alarm after 1 min

        // Registered after handler is assigned, because dismiss calls
        // handler.removeCallbacksAndMessages.
        listenToUnlockBar();
    }

    private void listenToUnlockBar()
    {
        UnlockBar unlock = (UnlockBar) findViewById(R.id.unlockBar);
        unlock.setOnUnlockListener(new UnlockBar.OnUnlockListener()
        {
            @Override
            public void onUnlock()
            {
                dismiss();
            }
        });
    }

    protected void buildGUI()
    {
        ((TextView)findViewById(R.id.textAlarmRingingHour)).setText(JVBDApplication.printHour(new DateTime()));
    }

    /**
     * Posted on its own Handler, not the field, so dismiss does not cancel it; the screen flags
     * and wake lock go after 60000 ms whatever happens to the alarm.
     */
    private void setWakeLockWatcher()
    {
        // set a watcher in order to release the wakelock when screen will always keep turned on
        Runnable releaseWakelock = new Runnable()
        {
            @Override
            public void run()
            {
                // remove the flags of the window and finally, release the wakelock
                getWindow().clearFlags( WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                releaseWakeLock();
            }
        };

        // Release wakelock in 60 seconds
        new Handler().postDelayed(releaseWakelock, 60000);

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Added on every resume, so the screen turns on and shows over the keyguard again after
        // each return.
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // get powermanager
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // Created once and reused; the isHeld check keeps it from being acquired twice, since a
        // wake lock is reference counted by default and would then need two releases.
        if (wakeLock == null)
        {
            // create a new wakelock if needed
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getSimpleName());
        }
        if (!wakeLock.isHeld())
        {
            // Acquire it (force the device to wake up)
            wakeLock.acquire();
        }
    }

    private void ring()
    {
        // The player is created even when no URI is found, so dismiss still sees a non-null player
        // and closes the screen; with a null URI nothing plays.
        mediaPlayer = new MediaPlayer(); // initialisation du media player
        Uri toneUri = JVBDHelper.getRingtoneUri();
        if (toneUri != null)
        {
            try
            {
                buildMediaPlayer(toneUri);
            }
            catch (Exception ex)
            {
                // Fallback to the system default alarm tone when the chosen URI fails; the same
                // player is reset first, and a second failure is only printed, leaving the alarm
                // silent.
                try
                {
                    // reset returns the player to its idle state so setDataSource can be called a
                    // second time.
                    mediaPlayer.reset();
                    buildMediaPlayer(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                }
                catch (Exception ex2)
                {
                    ex2.printStackTrace();
                }
            }
        }
    }

    private void buildMediaPlayer(Uri toneUri) throws IOException
    {
        float volume = JVBDApplication.getFloatPreference(Constants.PREFERENCES_RINGTONE_VOLUME, 0.8f);

        AudioManager audioManager =(AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // If the first URI fails after this switch, the fallback call finds the ringer already
        // normal; the flag stays true from the first call, so silent mode is still restored.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
        {
            // If the ringer mode is silent, activate normal mode
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            isSilentModeActivated = true;
        }

        mediaPlayer.setDataSource(this, toneUri);

        // Stream type and looping are set before prepare, which the player requires for the stream
        // type to apply.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        mediaPlayer.setLooping(true);
        // The stored volume, default 0.8, is used for both left and right channels.
        mediaPlayer.setVolume(volume, volume);
        mediaPlayer.prepare();
        mediaPlayer.start();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Whether the window still had focus when paused, e.g. true when the user leaves with the
        // home key while the alarm is showing.
        isFocusDuringOnPause = this.hasWindowFocus();
        // Released on every pause; onResume acquires it again.
        releaseWakeLock();
    }

    private void releaseWakeLock()
    {
        if((wakeLock != null) && wakeLock.isHeld())
        {
            wakeLock.release();
        }
    }

    public boolean dismiss()
    {
        boolean success = false;

        if (mediaPlayer != null)
        {
            stopRinging();
            // Runs after the tone is stopped; restoreRingerMode follows so the mode is reset only
            // once the player is released.
            updateAlarm();
            restoreRingerMode();

            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);

            finish();
            success = true;
        }

        return success;
    }

    private void restoreRingerMode()
    {
        if (isSilentModeActivated)
        {
            AudioManager audioManager =(AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
    }

    protected void updateAlarm()
    {
        // The sleep-quality alarm is scheduled before the current alarm is deleted.
        setAlarmForSleepQuality();

        JVBDModel.deleteAlarm(false);
    }

    protected void setAlarmForSleepQuality()
    {
        long idSQLiteSleepQuality = JVBDModel.getIdSQLiteSleepQuality();
        setAlarmForSleepQuality(idSQLiteSleepQuality);
    }

    protected void setAlarmForSleepQuality(long idSQLiteSleepQuality)
    {
        // Schedules only with a program in progress and a positive id, e.g. an id of 0 or -1
        // schedules nothing.
        if (JVBDApplication.isProgramInProgress() && idSQLiteSleepQuality > 0)
        {
            SleepQualityHelper.scheduleAlarmSleepQuality(idSQLiteSleepQuality);
        }
    }

    @Override
    protected void onStop()
    {
        // Dismisses only if the window had focus at pause, so stopping without that focus leaves
        // the alarm ringing until another trigger.
        if(isFocusDuringOnPause)
        {
            dismiss();
        }
        super.onStop();
    }

    private void stopRinging()
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
