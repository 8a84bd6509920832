/*
 * Feeds the introduction pager four IntroductionFragment pages, each told its own index.
 */
package com.mideren.mideren.bootstrap.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The introduction's four pages.
 */
public class IntroductionPagerAdapter extends FragmentPagerAdapter {

    public IntroductionPagerAdapter(final Resources resources, final FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(final int position) {
        // FragmentPagerAdapter calls this only for positions that have no fragment yet, so each
        // page is made once per fragment manager.
        final IntroductionFragment fragment = new IntroductionFragment();
        final Bundle args = new Bundle();
        // page_num is the 0-based position, which runs from 0 to 3 given getCount.
        args.putInt("page_num", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return 4;
    }
}
