/*
 * Stand-in for Google Play Services' banner ad view (not available): an empty frame where the
 * banner would show; loading a request only logs it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This only logs; the real AdView requests an ad and shows it in the view.
     */
    public void loadAd(AdRequest adRequest) {
        Log.d("AdView", "Stand-in: no ad loaded for " + adRequest);
    }
}
