/*
 * Lets the user pick female or male from two tagged buttons, tracked by a JVBDChooser built with
 * this fragment. onCreateView treats the first tagged view as female and the second as male. It
 * restores an earlier pick when the view is rebuilt, then replaces the chooser. Clicks reach
 * viewClicked, which tells the picker listener the value changed. Input is valid once any view is
 * selected, and getValue returns "true" for female or "false" for male.
 */
package com.ralsato.jevaisbiendormir.activities.userinfos;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.codetroopers.betterpickers.IPickerListener;
import com.codetroopers.betterpickers.IValueDialog;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.common.JVBDHelper;
import com.ralsato.jevaisbiendormir.gui.IViewWithChoosers;
import com.ralsato.jevaisbiendormir.gui.JVBDChooser;
import com.ralsato.jevaisbiendormirlibrary.R;

import java.util.ArrayList;

/**
 * Gender choice step of the user infos
 * 
 * 
 */
public class GenderUserInfosFragment extends Fragment implements IValueDialog, IClickeableFragment, IViewWithChoosers {

  /**
   * Where the GUI is built
   */
  private View mainView;

  /**
   * The one who tell us value has changed
   */
  private IPickerListener pickerListener;

  /**
   * Outlives the view, so onCreateView can read the old selection from it before making a new one.
   */
  private JVBDChooser chooser;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mainView = inflater.inflate(R.layout.user_infos_gender, container, false);
    ArrayList<View> views = JVBDHelper.getViewsByTag(mainView, JVBDApplication.getStringFromId(R.string.tagChooseButton));
    // Relies on tag order in the layout: index 0 must be the female button and index 1 the male
    // one, and fewer than two tagged views throws.
    View femaleView = views.get(0);
    View maleView = views.get(1);
    JVBDHelper.setSameWidthAndHeight(femaleView);
    JVBDHelper.setSameWidthAndHeight(maleView);
    ((ImageView) femaleView.findViewById(R.id.floatingButtonImage)).setImageResource(R.drawable.female_gender);
    ((TextView) femaleView.findViewById(R.id.text_single_choose)).setText(JVBDApplication.getStringFromId(R.string.female));
    ((ImageView) maleView.findViewById(R.id.floatingButtonImage)).setImageResource(R.drawable.male_gender);
    ((TextView) maleView.findViewById(R.id.text_single_choose)).setText(JVBDApplication.getStringFromId(R.string.male));
    View alreadySelectedView = null;
    // Restore the previous choice when the view is rebuilt
    if (chooser != null && chooser.getSelectedView() != null) {
      // The restored side is chosen by comparing the old selection's id with R.id.female_chooser,
      // so any other selected view is shown as male.
      if (isFemale()) {
        femaleView.findViewById(R.id.ll_reveal).setVisibility(View.VISIBLE);
        alreadySelectedView = femaleView;
      } else {
        maleView.findViewById(R.id.ll_reveal).setVisibility(View.VISIBLE);
        alreadySelectedView = maleView;
      }
    }
    // Starts from the restored view, or null when nothing was picked, so isInputValid stays false
    // until a click.
    chooser = new JVBDChooser(this);
    chooser.setSelectedView(alreadySelectedView);
    return mainView;
  }

  @Override
  public String getValue() {
    // Needs a selection, since isFemale reads the selected view's id, so check isInputValid first.
    return "" + (isFemale());

  }

  @Override
  public boolean isInputValid() {
    return chooser.getSelectedView() != null;
  }

  @Override
  public boolean isInputValidNoGUI() {
    return isInputValid();
  }

  @Override
  public View getMainView() {
    return mainView;
  }

  /**
   * Set the picker listener to notify him when user click on a button
   * 
   * @param pickerListener
   */
  public void setPickerListener(IPickerListener pickerListener) {
    this.pickerListener = pickerListener;
  }

  @Override
  public void viewClicked(View viewClicked) {
    // The listener may be null, and then the click is ignored here.
    if (pickerListener != null) {
      pickerListener.pickerValueChanged(true);
    }
  }

  private boolean isFemale() {
    return chooser.getSelectedView().getId() == R.id.female_chooser;
  }

}
