/*
 * Settings row for the alarm volume, stored as a float fraction with a default of 0.8. A click
 * opens a dialog with a seek bar. Releasing the bar previews the ringtone at that level on the
 * alarm stream, and the positive button saves the level. mediaPlayer is the single shared preview
 * player: each new preview stops the previous one, and each way of closing the dialog (yes, no or
 * cancel) releases it.
 */
package com.ralsato.jevaisbiendormir.gui.parameters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;

import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.activities.ParametersActivity;
import com.ralsato.jevaisbiendormir.common.JVBDHelper;
import com.ralsato.jevaisbiendormirlibrary.R;

public class RingtoneVolumeBuilder extends RowParameterBuilder {

    /**
     * Non-null only while a preview player exists; stopMediaPlayer sets it back to null.
     */
    private MediaPlayer mediaPlayer;

    @Override
    public String getValue() {
        // Shown on a 0 to 20 scale: the default 0.8 gives 16, and the 0.05 floor gives 1.
        return Math.round((getPreferenceVolume()*20)) + "";
    }

    private float getPreferenceVolume() {
        // 0.8 is used until the user saves a level.
        return JVBDApplication.getFloatPreference(Constants.PREFERENCES_RINGTONE_VOLUME, 0.8f);
    }

    @Override
    public void clicked() {
        final ParametersActivity instance = ParametersActivity.instance;
        AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
        alertDialog.setMessage(instance.getString(R.string.ringtoneVolume));
        View layoutSeekBar = View.inflate(instance, R.layout.volume_chooser, null);
        final SeekBar seekBar = initSeekBar(layoutSeekBar);
        alertDialog.setView(layoutSeekBar);

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If the layout has no seek bar, nothing is saved, but the preview is still
                // stopped below.
                if (seekBar != null) {
                    if (which==DialogInterface.BUTTON_POSITIVE) {
                        // Progress becomes a fraction of the bar's max; for example, with a max of
                        // 100, a progress of 37 gives 0.37.
                        float newVolumeValue = ((float)seekBar.getProgress())/(float)seekBar.getMax();
                        // Levels below 0.05 are raised to 0.05, so the saved volume is never zero;
                        // a progress of 0 saves 0.05.
                        if(newVolumeValue < 0.05) {
                            newVolumeValue = 0.05f;
                        }
                        JVBDApplication.savePreference(Constants.PREFERENCES_RINGTONE_VOLUME, newVolumeValue);
                        // Refreshes the screen so the row shows the new value.
                        ParametersActivity.instance.refreshGUI();
                    }
                }
                // Runs for both buttons, whichever one was pressed.
                stopMediaPlayer();
            }
        };

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, JVBDApplication.getStringFromId(android.R.string.yes), listener);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, JVBDApplication.getStringFromId(android.R.string.no), listener);
        // Back or a touch outside closes the dialog without a button, and stops the preview too.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                stopMediaPlayer();
            }
        });
        alertDialog.show();
    }

    private void stopMediaPlayer() {
        // A second call does nothing, because the field is null after the first call.
        if ( mediaPlayer != null) {
            mediaPlayer.stop();
            // A released player cannot be reused, so the field is cleared right after.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private SeekBar initSeekBar(View layoutSeekBar) {
        SeekBar seekBar = (SeekBar)layoutSeekBar.findViewById(R.id.seekBar);
        if(seekBar != null) {
            //Init
            seekBar.setProgress(Math.round(seekBar.getMax()*getPreferenceVolume()));
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Any running preview is stopped and released before the next player is
                    // created, so only one player exists at a time.
                    stopMediaPlayer();
                    mediaPlayer = new MediaPlayer();
                    Uri toneUri = JVBDHelper.getRingtoneUri();
                    // Without a ringtone URI, the new player stays idle until the next stop
                    // releases it.
                    if (toneUri != null) {
                        try {
                            mediaPlayer.setDataSource(ParametersActivity.instance, toneUri);
                            // The stream type is set before prepare, so the preview plays on the
                            // alarm stream.
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                            float alertVolumeFloat = ((float) seekBar.getProgress() / (float) seekBar.getMax());
                            // Uses the same 0.05 floor as the save path, so the preview matches
                            // what would be saved.
                            if (alertVolumeFloat < 0.05) {
                                alertVolumeFloat = 0.05f;
                            }
                            mediaPlayer.setVolume(alertVolumeFloat, alertVolumeFloat);
                            // prepare is synchronous and blocks until the data source is ready.
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        return seekBar;
    }
    @Override
    public String getPreferencesTag() {
        return Constants.PREFERENCES_RINGTONE_VOLUME;
    }
}
