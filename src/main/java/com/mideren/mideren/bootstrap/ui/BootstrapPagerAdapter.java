/*
 * Supplies a three-page ViewPager with VideoGridFragment pages and their titles from string
 * resources. The pager calls getCount, then getItem for each position it needs and getPageTitle
 * for the indicator labels. Positions 0, 1 and 2 map to fragment arguments 0, 1 and 3.
 */
package com.mideren.mideren.bootstrap.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mideren.mideren.bootstrap.R;

public class BootstrapPagerAdapter extends FragmentPagerAdapter {

    private final Resources resources;

    public BootstrapPagerAdapter(final Resources resources, final FragmentManager fm) {
        super(fm);
        this.resources = resources;
    }

    /**
     * Any position outside 0 to 2 falls to default and returns null; getCount keeps the pager
     * within that range.
     */
    public Fragment getItem(final int position) {
    	VideoGridFragment fragment = null;
    	Bundle args = new Bundle();
        switch (position) {
        case 0:
           fragment = new VideoGridFragment(0);
           fragment.setArguments(args);
           break;
        case 1:
            fragment = new VideoGridFragment(1);
            fragment.setArguments(args);
            break;
        case 2:
        	fragment = new VideoGridFragment(3);
            fragment.setArguments(args);
            break;
        default:
            break;
        }
        return fragment;
    }

    public int getCount() {
        return 3;
    }

    public CharSequence getPageTitle(final int position) {
        switch (position) {
        case 0:
            return resources.getString(R.string.page_search);
        case 1:
            return resources.getString(R.string.page_hot);
        case 2:
            return resources.getString(R.string.page_offline);
        }

        // Reached only for a position outside 0 to 2.
        return null;
    }

}
