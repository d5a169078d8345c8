/*
 * SeekBar that is its own change listener and acts only when the finger lifts. A release at the
 * maximum calls the unlock listener; any other release snaps the thumb back to 0. Progress changes
 * during the drag are ignored.
 */
package com.ralsato.jevaisbiendormir.gui.custom.unlockslide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Slide-to-dismiss bar: releasing the thumb at the end unlocks, anywhere else it goes back to the start.
 */
public class UnlockBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface OnUnlockListener {
        void onUnlock();
    }

    private OnUnlockListener onUnlockListener;

    public UnlockBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A SeekBar holds only one change listener, so setting another listener later replaces
        // this one and the unlock check stops running.
        setOnSeekBarChangeListener(this);
    }

    public void setOnUnlockListener(OnUnlockListener onUnlockListener) {
        this.onUnlockListener = onUnlockListener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // With no unlock listener set, even a full slide takes the else branch and resets progress
        // to 0.
        if (getProgress() >= getMax() && onUnlockListener != null) {
            onUnlockListener.onUnlock();
        } else {
            setProgress(0);
        }
    }
}
