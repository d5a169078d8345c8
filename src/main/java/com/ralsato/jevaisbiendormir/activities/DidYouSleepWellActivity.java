/*
 * Runs a two-question dialog: first a yes/no question, then, only after "yes", a three-choice
 * sleep-quality question. Which question is showing is read from the visibility of its container,
 * and selectedViewQ1 and selectedViewQ2 keep the chosen view for each. Touch listeners send every
 * choice to itemSelected, which moves the highlight and enables the bottom button. That button
 * goes to the second question on "yes", finishes on "no", and on the second question stores the
 * answer and saves it under the row id from the intent. The back key and a cancel return from the
 * second question to the first. The base class calls buildGUIBehaviors, then
 * getViewForBuildingContent, while building its dialog.
 */
package com.ralsato.jevaisbiendormir.activities;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.common.SleepQualityDBHelper;
import com.ralsato.jevaisbiendormir.gui.IFreezeable;
import com.ralsato.jevaisbiendormir.gui.custom.circualreveal.CircualRevealAnimation;
import com.ralsato.jevaisbiendormir.model.SleepQualityModel;
import com.ralsato.jevaisbiendormirlibrary.R;

import java.util.Locale;

public class DidYouSleepWellActivity extends NotificationActivity implements View.OnClickListener, IFreezeable
{
    /**
     * Root of the dialog content; all lookups go through it, so it must be inflated before any
     * other method here runs.
     */
    private View mainView;
    /**
     * Container chosen for the first question; its id, yesIWokeUpBeforeAlarm or
     * noIWokeUpAfterAlarm, decides whether the flow goes on or ends.
     */
    private View selectedViewQ1;
    private View selectedViewQ2;
    /**
     * -1 when the intent has no id extra, in which case nothing is saved.
     */
    private long idSQLite;
    /**
     * Switched by freezeGUI; when false the bottom button ignores clicks.
     */
    private boolean allowBottomButtonClick = true;
    private final boolean moreThanOneQuestion = true;
    /**
     * Receives only the second question's answer before being saved.
     */
    private final SleepQualityModel sleepQualityModel = new SleepQualityModel();

    @Override
    public void onResume()
    {
        super.onResume();

        // Read after super.onResume, which builds the dialog; the id is needed only at save time.
        idSQLite = getIntent().getLongExtra(SleepQualityDBHelper.ID, -1);
    }

    @Override
    protected View getViewForBuildingContent()
    {
        // Inflated anew on each call, so any kept selection points into the old view tree and has
        // to be looked up again.
        mainView = View.inflate(this, R.layout.have_you_sleep_well, null);
        View nextStepButton = getNextButton();
        // Stays disabled until an answer is chosen.
        nextStepButton.setEnabled(false);
        nextStepButton.setOnClickListener(this);
        changeImageBottomButton(R.drawable.ic_arrow_forward_white_24dp);
        if (isQuestion1Visible())
        {
            if (selectedViewQ1 != null)
            {
                // The new views get their listeners, and the kept answer lets the user go on.
                buildDidYouGoToBedAtTheSuggestedTimeDialog();
                nextStepButton.setEnabled(true);
                // Maps the kept answer to the view with the same id in the new tree, e.g. an old
                // "yes" view becomes the new yesIWokeUpBeforeAlarm view.
                selectedViewQ1 = (selectedViewQ1.getId() == R.id.yesIWokeUpBeforeAlarm ? mainView.findViewById(R.id.yesIWokeUpBeforeAlarm) : mainView.findViewById(R.id.noIWokeUpAfterAlarm));
                // Passing 0, 0 starts the reveal from the view's top-left corner.
                selectViewGUI(selectedViewQ1, 0, 0);
            }
            else
            {
                buildDidYouGoToBedAtTheSuggestedTimeDialog();
            }
        }
        else
        {
            mainView.findViewById(R.id.didYouWokeUpBeforeAlarm).setVisibility(View.INVISIBLE);
            mainView.findViewById(R.id.didYouSleepWellChoice).setVisibility(View.VISIBLE);
            // The hour extra fills the title, which is upper-cased with the default locale; the
            // intent must carry extras here.
            getMainTextView().setText(getString(R.string.howWasYourSleep, getIntent().getExtras().get(Constants.NOTIFICATION_HOUR_TO_SLEEP)).toUpperCase(Locale.getDefault()));
            if (selectedViewQ2 != null)
            {
                selectViewGUI(selectedViewQ2, 0, 0);
            }
        }
        return mainView;
    }

    private void buildListeners()
    {
        // One listener is shared by every choice and by the toolbar and cloud image inside each
        // choice.
        View.OnTouchListener clickListener = buildClickListener();

        // init the main layout
        View nightQualityUp = mainView.findViewById(R.id.night_quality_up);
        View nightQualityNotSoGood = mainView.findViewById(R.id.slept_not_so_good);
        View nightQualityBad = mainView.findViewById(R.id.slept_bad);

        // Attach the listener to the toolbar, the cloud image and the layout of each choice
        nightQualityUp.findViewById(R.id.toolbar).setOnTouchListener(clickListener);
        nightQualityNotSoGood.findViewById(R.id.toolbar).setOnTouchListener(clickListener);
        nightQualityBad.findViewById(R.id.toolbar).setOnTouchListener(clickListener);

        nightQualityUp.findViewById(R.id.imageNightQualityCloud).setOnTouchListener(clickListener);
        nightQualityNotSoGood.findViewById(R.id.imageNightQualityCloud).setOnTouchListener(clickListener);
        nightQualityBad.findViewById(R.id.imageNightQualityCloud).setOnTouchListener(clickListener);

        nightQualityUp.setOnTouchListener(clickListener);
        nightQualityNotSoGood.setOnTouchListener(clickListener);
        nightQualityBad.setOnTouchListener(clickListener);
    }

    @Override
    protected void buildGUIBehaviors()
    {
        // With the dialog not cancelable, the back key does not cancel it, so the key listener
        // below handles back itself.
        getAlertDialog().setCancelable(false);
        getAlertDialog().setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent)
            {
                // User pressed back button
                boolean isHandled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    // we have two questions : if users cancel the second question, come back to the first one. Else close the activity
                    if (isQuestion2Visible())
                    {
                        goBackToSleepQualityQuestion();
                        isHandled = true;
                    }
                    else
                    {
                        DidYouSleepWellActivity.this.finish();
                    }
                }
                return isHandled; // consume the event only when going back to the first question
            }
        });
    }

    private View getNextButton()
    {
        return mainView.findViewById(R.id.nextStepButton);
    }

    public void sleepQualitySelected(View view, float x, float y)
    {
        // Passes the current selection of whichever question is showing.
        itemSelected(view, getCorrectSelectedView(), x, y);
    }

    private View getCorrectSelectedView()
    {
        return isQuestion1Visible() ? selectedViewQ1 : selectedViewQ2;
    }

    private void setCorrectSelectedView(View view)
    {
        if (isQuestion1Visible())
        {
            selectedViewQ1 = view;
        }
        else
        {
            selectedViewQ2 = view;
        }
    }

    private void itemSelected(View view, View selectedView, float x, float y)
    {
        // A touch on a choice's child is mapped to its parent, e.g. the cloud image inside
        // slept_bad resolves to the view that contains it.
        View correctView = isChildOfRevealView(view) ? view : (View) view.getParent();
        // Touching the answer already selected does nothing.
        if (correctView != selectedView)
        {
            unselectViewGUI(selectedView);
            setCorrectSelectedView(correctView);
            selectViewGUI(correctView, x, y);
            getNextButton().setEnabled(true);

            // "No" gets the done icon because the next click finishes; "yes" gets the forward
            // arrow because it leads to the second question.
            if (isQuestion1Visible() && selectedViewQ1 != null && selectedViewQ1.getId() == R.id.noIWokeUpAfterAlarm)
            {
                changeImageBottomButton(R.drawable.ic_done_white_24dp);
            }
            else if (isQuestion1Visible() && selectedViewQ1 != null && selectedViewQ1.getId() == R.id.yesIWokeUpBeforeAlarm)
            {
                changeImageBottomButton(R.drawable.ic_arrow_forward_white_24dp);
            }
        }
    }

    private boolean isChildOfRevealView(View view)
    {
        boolean result = false;
        if (isQuestion1Visible())
        {
            result = (view.getId() == R.id.yesIWokeUpBeforeAlarm || view.getId() == R.id.noIWokeUpAfterAlarm);
        }
        else
        {
            result = (view.getId() == R.id.slept_bad || view.getId() == R.id.slept_not_so_good || view.getId() == R.id.night_quality_up);
        }
        return result;
    }

    private void selectViewGUI(final View view, float x, float y)
    {
        //change background color
        int duration = 600;
        // The reveal runs for 600 ms from the touch point.
        new CircualRevealAnimation(view.findViewById(R.id.ll_reveal)).animateButton(x, y, duration);

        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The text turns white after 300 ms only if this view is still the selection for
                // the visible question, so a quick second tap does not leave a stale white label.
                if (getCorrectSelectedView() == view)
                {
                    ((TextView) view.findViewById(getTextId())).setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        }, 300);
    }

    private void unselectViewGUI(View selectedView)
    {
        if (selectedView != null)
        {
            // Hides the reveal layer and puts the label back to black.
            selectedView.findViewById(R.id.ll_reveal).setVisibility(View.GONE);
            ((TextView) selectedView.findViewById(getTextId())).setTextColor(Color.parseColor("#000000"));
        }
    }

    private int getTextId()
    {
        // The two questions use different label ids inside their choices.
        return isQuestion1Visible() ? R.id.text_single_choose : R.id.textNightQuality;
    }

    // Click on the bottom button
    @Override
    public void onClick(View view)
    {
        if (allowBottomButtonClick)
        {
            handleClickOnBottomButton();
        }
    }

    private void handleClickOnBottomButton()
    {
        // if we are on the first question, go to the second
        if (isQuestion1Visible())
        {
            // On the first question, the button either moves to the second question or finishes,
            // as goToSecondQuestion decides.
            goToSecondQuestion();
        }
        else if (isQuestion2Visible())
        {
            // else, if we are on the second question, save the data and close the activity
            if (selectedViewQ2 != null) {sleepQualityModel.setUserSleptWell(selectedViewQ2.getId());}
            saveSleepQualityResults();
        }
    }

    private boolean isQuestion2Visible()
    {
        // Visibility of the two containers is the only record of which question is showing.
        return mainView.findViewById(R.id.didYouSleepWellChoice).getVisibility() == View.VISIBLE;
    }

    private boolean isQuestion1Visible()
    {
        return mainView.findViewById(R.id.didYouWokeUpBeforeAlarm).getVisibility() == View.VISIBLE;
    }

    private void changeImageBottomButton(int idButton)
    {
        ImageView im = (ImageView) mainView.findViewById(R.id.nextStepButton);
        im.setImageResource(idButton);
    }

    private void goToSecondQuestion()
    {
        // Only "yes" leads on; "no", or no answer, finishes without saving anything.
        if (selectedViewQ1 != null && selectedViewQ1.getId() == R.id.yesIWokeUpBeforeAlarm)
        {
            MainActivity.fadeTransition(mainView.findViewById(R.id.didYouWokeUpBeforeAlarm), mainView.findViewById(R.id.didYouSleepWellChoice));
            buildSleepQualityFragment();
        }
        else
        {
            finish();
        }
    }

    private void buildSleepQualityFragment()
    {
        changeImageBottomButton(R.drawable.ic_done_white_24dp);
        setMainText(getString(R.string.howWasYourSleep, getIntent().getExtras().get(Constants.NOTIFICATION_HOUR_TO_SLEEP)));
        // Enabled at once if the second question was answered before going back to the first.
        getNextButton().setEnabled(selectedViewQ2 != null);
        // Each call replaces the earlier listeners, since a view holds one touch listener, so
        // showing the question again does not stack them.
        buildListeners();
    }

    private void buildDidYouGoToBedAtTheSuggestedTimeDialog()
    {
        buildDidYouGoToBedAtTheSuggestedTimeGUI();
        buildDidYouGoToBedAtTheSuggestedTimeListeners(mainView.findViewById(R.id.yesIWokeUpBeforeAlarm),
                                                      mainView.findViewById(R.id.noIWokeUpAfterAlarm));
    }

    private void buildDidYouGoToBedAtTheSuggestedTimeGUI()
    {
        setMainText(getString(R.string.didGoToBedAtTheSuggestedTime));
        View layoutYes = mainView.findViewById(R.id.yesIWokeUpBeforeAlarm);
        View layoutNo = mainView.findViewById(R.id.noIWokeUpAfterAlarm);

        // The floating image is hidden in both answers of the first question.
        layoutYes.findViewById(R.id.floatingButtonImage).setVisibility(View.GONE);
        layoutNo.findViewById(R.id.floatingButtonImage).setVisibility(View.GONE);

        ((TextView) layoutYes.findViewById(R.id.text_single_choose)).setText(getString(R.string.yes));
        ((TextView) layoutNo.findViewById(R.id.text_single_choose)).setText(getString(R.string.no));
    }

    private void buildDidYouGoToBedAtTheSuggestedTimeListeners(View yesContainer, View noContainer)
    {
        View.OnTouchListener clickListener = buildClickListener();
        yesContainer.setOnTouchListener(clickListener);
        noContainer.setOnTouchListener(clickListener);
    }

    private View.OnTouchListener buildClickListener()
    {
        return new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                // Only ACTION_DOWN selects; returning true consumes every touch event on these
                // views.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    sleepQualitySelected(view, motionEvent.getX(), motionEvent.getY());
                }
                return true;
            }
        };
    }

    private TextView getMainTextView()
    {
        return (TextView) mainView.findViewById(R.id.didYouSleepWellMainText);
    }

    private void saveSleepQualityResults()
    {
        // Save data
        if (!MainActivity.isDebugMode && saveSleepQualityInSQLite())
        {
            // Update the sleep cycles
            JVBDApplication.modifySleepCycles();
        }

        // close the current activity
        closeDialog();
    }

    private boolean saveSleepQualityInSQLite()
    {
        // An id of -1 skips the save; otherwise the id is cast to int for the call.
        return idSQLite != -1 && JVBDApplication.instance.saveSleepQuality((int) idSQLite, sleepQualityModel);
    }

    @Override
    public void freezeGUI(boolean freeze)
    {
        allowBottomButtonClick = !freeze;
    }

    @Override
    protected void onDialogCancel()
    {
        // Cancelling on the second question returns to the first instead of closing.
        if (isQuestion2Visible())
        {
            goBackToSleepQualityQuestion();
        }
        else
        {
            super.onDialogCancel();
        }
    }

    private void goBackToSleepQualityQuestion()
    {
        MainActivity.fadeTransition(mainView.findViewById(R.id.didYouSleepWellChoice), mainView.findViewById(R.id.didYouWokeUpBeforeAlarm));
        changeImageBottomButton(R.drawable.ic_arrow_forward_white_24dp);
        setMainText(getString(R.string.didGoToBedAtTheSuggestedTime));
        getNextButton().setEnabled(true);
        // Listeners are attached again to the first question's choices.
        buildDidYouGoToBedAtTheSuggestedTimeDialog();
        if (selectedViewQ1 != null)
        {
            // Only "yes" leads to the second question, so the "yes" view is highlighted again when
            // an answer is kept.
            selectViewGUI(mainView.findViewById(R.id.yesIWokeUpBeforeAlarm), 0, 0);
        }
    }

    private void setMainText(String text)
    {
        // Every title is upper-cased with the default locale.
        getMainTextView().setText(text.toUpperCase(Locale.getDefault()));
    }
}
