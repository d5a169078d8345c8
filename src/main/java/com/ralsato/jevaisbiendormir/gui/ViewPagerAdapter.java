/*
 * Pager adapter backed by the static MainActivity.fragments array: the array supplies the pages,
 * its length gives the count, and its JVBDFragment entries supply the titles. instantiateItem
 * writes the fragment the manager actually returns back into the array. That way, when the manager
 * reuses an existing instance instead of calling getItem, the array still points at the live
 * fragment.
 */
package com.ralsato.jevaisbiendormir.gui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.ralsato.jevaisbiendormir.activities.MainActivity;
import com.ralsato.jevaisbiendormir.fragments.JVBDFragment;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        return MainActivity.fragments[i];
    }

    @Override
    public int getCount() {
        return MainActivity.fragments.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object instantiateItemReturned = super.instantiateItem(container, position);
        if (instantiateItemReturned instanceof Fragment)
            MainActivity.fragments[position] = (Fragment)instantiateItemReturned;
        return instantiateItemReturned;
    }

    public Fragment getFragment(int position) {
            return MainActivity.fragments[position];
    }

    /**
     * Pages that are not JVBDFragment fall back to the superclass title.
     */
    @Override public CharSequence getPageTitle(int position) {
        return MainActivity.fragments[position] instanceof JVBDFragment ?
                MainActivity.instance.getString(((JVBDFragment)MainActivity.fragments[position]).getMainText()) :
                super.getPageTitle(position);
    }

}
