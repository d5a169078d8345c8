/*
 * Image view that, on Lollipop and later, is shaped through a view outline that is also used for
 * clipping. On older versions the image is drawn unclipped.
 */
package com.ralsato.jevaisbiendormir.gui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * Round image view; from API 21 the image is clipped to a circle.
 */
public class FloatingActionButton extends ImageView {

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    /**
     * NewApi lint is silenced because the outline calls below only run behind the SDK check.
     */
    @SuppressLint("NewApi")
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The oval fills the view's bounds as they are when the outline is asked for.
                    // A square view gets a circle; any other shape gets an ellipse.
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
            // Without this, the outline would only shape the elevation shadow; with it, the drawn
            // image is cut to the oval as well.
            setClipToOutline(true);
        }
    }
}
