/*
 * Implemented by screens whose root view holds choose buttons; JVBDChooser searches that root and
 * reports each new selection back through viewClicked.
 */
package com.ralsato.jevaisbiendormir.gui;

import android.view.View;

public interface IViewWithChoosers {
    View getMainView();
    void viewClicked(View clickedView);
}
