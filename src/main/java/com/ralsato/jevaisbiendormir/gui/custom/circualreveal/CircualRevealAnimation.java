package com.ralsato.jevaisbiendormir.gui.custom.circualreveal;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Shows a view with a circle growing from the touch point; before API 21 the view simply appears.
 */
public class CircualRevealAnimation {

    private final View view;

    public CircualRevealAnimation(View view) {
        this.view = view;
    }

    @SuppressLint("NewApi")
    public void animateButton(float x, float y, int duration) {
        // The view is made visible before the reveal so it is drawn while the circle grows. Before
        // API 21, or when detached, this alone shows it.
        view.setVisibility(View.VISIBLE);
        // createCircularReveal cannot start on a detached view, so in that case the view just
        // appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && view.isAttachedToWindow()) {
            // A view never laid out has no size yet: its parent gives the area to cover.
            View area = view.getWidth() > 0 ? view : (View) view.getParent();
            // The diagonal is used as the radius, so a circle started anywhere in the area, even a
            // corner, covers it all; 300 x 400 gives 500.
            float radius = (float) Math.hypot(area.getWidth(), area.getHeight());
            ViewAnimationUtils.createCircularReveal(view, (int) x, (int) y, 0, radius).setDuration(duration).start();
        }
    }
}
