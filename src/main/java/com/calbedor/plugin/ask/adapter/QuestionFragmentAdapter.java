package com.calbedor.plugin.ask.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calbedor.mainlib.common.view.BaseFragment;

import java.util.List;

/**
 * Pages of the question categories: one fragment per category, titled for the tab bar.
 */
public class QuestionFragmentAdapter extends FragmentPagerAdapter {

    /**
     * The titles set the page count, and each title pairs with the fragment at the same index.
     */
    private List<String> mTitles;
    private List<BaseFragment> mFragments;

    public QuestionFragmentAdapter(FragmentManager fm, List<String> titles, List<BaseFragment> fragments) {
        super(fm);
        mTitles = titles;
        mFragments = fragments;
    }

    /**
     * Both lists are replaced together, and the refresh rebuilds the tab titles.
     * FragmentPagerAdapter reuses fragments it has already added, so pages already shown may keep
     * their old fragment.
     */
    public void setListFragments(List<String> titles, List<BaseFragment> fragments) {
        mTitles = titles;
        mFragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Uses the same index as the titles, so a fragment list shorter than the title list throws
        // here.
        return mFragments.get(position);
    }

    /**
     * One page per title; the fragment list may hold more (it is only appended to).
     */
    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
