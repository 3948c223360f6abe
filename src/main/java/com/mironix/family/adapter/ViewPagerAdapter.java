/*
 * Supplies a fixed list of fragments and matching titles to a view pager, both indexed by
 * position. When hosted in a WrappingViewPager it passes the view of each newly shown page to the
 * pager's onPageChanged. Titles are looked up by the same index, so the title list needs at least
 * as many entries as the fragment list.
 */
package com.mironix.family.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

import xyz.santeri.wvp.WrappingViewPager;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragmentList;
    private List<String> mTitleList;
    /**
     * -1 means no page has been reported yet, so the first primary page always triggers
     * onPageChanged.
     */
    private int mCurrentPosition = -1;

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> mFragmentList, List<String> mTitleList) {
        super(fm);
        this.mFragmentList = mFragmentList;
        this.mTitleList = mTitleList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitleList.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The superclass call runs first so the base adapter's own primary-item handling is kept.
        super.setPrimaryItem(container, position, object);

        if (!(container instanceof WrappingViewPager)) {
            return;
        }

        // setPrimaryItem is called repeatedly for the same page, so only a position change is
        // reported. The position is stored only once the fragment has a view, so a page whose view
        // does not exist yet is retried on a later call.
        if (position != mCurrentPosition) {

            Fragment fragment = (Fragment) object;
            WrappingViewPager pager = (WrappingViewPager) container;
            if (fragment != null && fragment.getView() != null) {
                mCurrentPosition = position;

                pager.onPageChanged(fragment.getView());
            }
        }
    }

}
