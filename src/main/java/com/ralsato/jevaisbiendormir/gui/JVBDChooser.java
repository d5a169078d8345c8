/*
 * Turns every view tagged as a choose button under a screen's root view into a single-choice
 * selector with a circular reveal highlight. The constructor finds the tagged buttons and attaches
 * a touch listener to each. A touch-down calls viewChose, which clears the previous highlight,
 * records the new selection, animates it, enables the next-step button if one is found, and
 * notifies the owning screen. selectedView is the only state, and it is shared by the touch path,
 * the delayed text recolouring and refresh.
 */
package com.ralsato.jevaisbiendormir.gui;

import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.common.JVBDHelper;
import com.ralsato.jevaisbiendormir.gui.custom.circualreveal.CircualRevealAnimation;
import com.ralsato.jevaisbiendormirlibrary.R;

import java.util.ArrayList;

public class JVBDChooser {

    private final IViewWithChoosers viewWithChoosers;
    private final String tagChooseButton;
    /**
     * The currently highlighted choose button, or null before the first touch. It is compared by
     * reference so that repeated touches on the same button are ignored.
     */
    private View selectedView;

    public JVBDChooser(IViewWithChoosers viewWithButtonChooser) {
        this.viewWithChoosers = viewWithButtonChooser;
        // The tag must be resolved before setAllListeners runs, because both the tag search and
        // viewChose compare against it.
        tagChooseButton = JVBDApplication.getStringFromId(R.string.tagChooseButton);
        setAllListeners(viewWithButtonChooser);
    }

    private void setAllListeners(IViewWithChoosers viewWithButtonChooser) {
        // Buttons are searched for only once, here in the constructor path, so views added under
        // the main view afterwards get no listener.
        ArrayList<View> allChooseButton = JVBDHelper.getViewsByTag(viewWithButtonChooser.getMainView(), tagChooseButton);
        for(View view : allChooseButton) {
            // Each button gets its own listener instance, but all of them share this chooser's
            // selection state.
            view.setOnTouchListener(buildClickListener());
        }
    }

    private ArrayList<View> getAllTextViewsChooser(View parentView) {
        return JVBDHelper.getViewsByTag(parentView, JVBDApplication.getStringFromId(R.string.tagTextChooseButton));
    }

    private View.OnTouchListener buildClickListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View clickedView, MotionEvent event) {
                // Only the initial press selects. Move and up events are still consumed by
                // returning true, so the touched view's own touch and click handling does not run.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    viewChose(clickedView, event.getX(), event.getY());
                }
                return true;
            }
        };
    }

    private void viewChose(View clickedView, float xStartTouch, float yStartTouch) {
        View correctView = clickedView;
        // If you didn't touch the good view
        if(!tagChooseButton.equals(clickedView.getTag())) {
            // we take the parent
            correctView = (View)clickedView.getParent();
        }
        // Reference comparison: touching the button that is already selected does nothing, so its
        // animation is not replayed and viewClicked does not fire again.
        if(correctView != selectedView) {
            // Order matters here. unselectViewGUI reads selectedView, so it must run before the
            // field is overwritten. The field must be set before selectViewGUI, because the
            // delayed recolour only proceeds if the selection still equals this view.
            unselectViewGUI();
            setSelectedView(correctView);
            selectViewGUI(correctView, xStartTouch, yStartTouch);
            // The next-step button is only ever enabled in this class, never disabled, so it stays
            // enabled once any choice is made.
            View nextButton = getNextButton();
            if(nextButton != null) {
                nextButton.setEnabled(true);
            }
            // The owner is told last, after the selection and the highlight are already updated.
            viewWithChoosers.viewClicked(correctView);
        }
    }

    private void selectViewGUI(final View correctView, float xStartTouch, float yStartTouch) {
        // Animation length in milliseconds. The text turns white at duration / 2, which is 300 ms
        // into the reveal.
        int duration = 600;
        new CircualRevealAnimation(correctView.findViewById(R.id.ll_reveal)).animateButton(xStartTouch,yStartTouch, duration);

        //Delay to change the color of the text at half the animation
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the recolour if another button was chosen during those 300 ms, so a button
                // that is no longer selected is not left with white text.
                if (getSelectedView() == correctView) {
                    ArrayList<View> textViews = getAllTextViewsChooser(correctView);
                    for(View textView : textViews ) {
                        if(textView instanceof TextView) {
                            ((TextView)textView).setTextColor(Color.parseColor("#FFFFFF"));
                        }
                    }
                }
            }
        }, duration / 2);
    }

    public View getSelectedView() {
        return selectedView;
    }

    public void setSelectedView(View correctView) {
        this.selectedView = correctView;
    }

    private void unselectViewGUI() {
        if (selectedView != null) {
            // Expects each choose button layout to contain ll_reveal and text_single_choose.
            // Hiding the reveal layer removes the highlight that selectViewGUI drew.
            View llReveal = selectedView.findViewById(R.id.ll_reveal);
            llReveal.setVisibility(View.GONE);
            TextView textSingleChoose = (TextView) selectedView.findViewById(R.id.text_single_choose);
            textSingleChoose.setTextColor(Color.parseColor("#000000"));
        }
    }

    private View getNextButton() {
        // Looks in the main view first, then one level up in its parent, since the button may sit
        // beside the main view rather than inside it. Returns null when neither view has the
        // button.
        View nextButton = viewWithChoosers.getMainView().findViewById(R.id.nextStepButton);
        if(nextButton == null) {
            if(viewWithChoosers.getMainView().getParent() instanceof View) {
                nextButton = ((View) viewWithChoosers.getMainView().getParent()).findViewById(R.id.nextStepButton);
            } else {
                nextButton = null;
            }
        }
        return nextButton;
    }

    /**
     * Replays the highlight on the given view, with the reveal starting at its top-left corner (0,
     * 0); a null view is ignored. selectedView is not changed, so the text only turns white if the
     * view is already the selection.
     */
    public void refresh(View view) {
        if(view != null) {
            selectViewGUI(view, 0, 0);
        }
    }

}
