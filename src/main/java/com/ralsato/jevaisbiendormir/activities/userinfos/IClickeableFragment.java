package com.ralsato.jevaisbiendormir.activities.userinfos;

import android.view.View;

/**
 * Fragment notified when one of its views is clicked
 */
public interface IClickeableFragment {
  /**
   * Called with the view the user clicked.
   */
  void viewClicked(View clickedView);
}
