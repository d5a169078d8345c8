/*
 * Base fragment for view pager pages. On each resume it registers itself with MainActivity, runs
 * the subclass setup hook and, on the last page, tells the activity that the pages have resumed.
 * The page index is found once, by matching the runtime class against
 * MainActivity.allFragmentsClass, and is cached in positionInViewPager.
 */
package com.ralsato.jevaisbiendormir.fragments;

import android.support.v4.app.Fragment;
import android.view.View;

import com.ralsato.jevaisbiendormir.activities.MainActivity;
import com.ralsato.jevaisbiendormir.common.JVBDHelper;
import com.ralsato.jevaisbiendormir.model.IJVBDModelListener;

import org.joda.time.DateTime;

public abstract class JVBDFragment extends Fragment implements IJVBDModelListener {

    /**
     * -1 means the index is not yet resolved, and onResume resolves it only in that case, so a
     * value set earlier through setPosition wins.
     */
    private int positionInViewPager = -1;

    public abstract int getMainText();

    public abstract void refreshBecauseClockHasChanged();

    public abstract void hourChanged(DateTime calendar);

    @Override
    public void onResume() {
        super.onResume();
        updateFragmentReference();
        initOnCreation();
        informAllFragmentsAreResumed();
    }

    private void informAllFragmentsAreResumed() {
        // The notice goes out when the page at the last index resumes; the state of the other
        // pages is not checked.
        if (positionInViewPager == MainActivity.fragments.length - 1) {
            MainActivity.instance.informAllFragmentsAreResumed();
        }
    }

    private void updateFragmentReference() {
        if (positionInViewPager == -1) {
            positionInViewPager = getPositionOnPager();
            if (positionInViewPager >= 0) {
                MainActivity.setFragment(positionInViewPager, this);
            }
        }
    }

    protected void initOnCreation() {

    }

    public View findViewById(int idView) {
        return JVBDHelper.findViewById(this, idView);
    }

    /**
     * Get the fragment position.
     */
    private int getPositionOnPager() {
        for (int i = 0; i < MainActivity.allFragmentsClass.length; i++) {
            if (this.getClass().equals(MainActivity.allFragmentsClass[i])) {
                return i;
            }
        }
        // Falls back to 0 when no class matches, so such a fragment is registered in slot 0.
        return 0;
    }

    @Override
    public int getPosition() {
        return positionInViewPager;
    }

    @Override
    public void setPosition(final int pos) {
        this.positionInViewPager = pos;
    }

}
