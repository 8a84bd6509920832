/*
 * Lists CheckIn items in the checkin_list_item layout over the alternating row backgrounds of its
 * superclass, showing each item's name.
 */
package com.mideren.mideren.bootstrap.ui;

import android.view.LayoutInflater;

import com.mideren.mideren.bootstrap.R;
import com.mideren.mideren.bootstrap.core.CheckIn;

import java.util.List;

public class CheckInsListAdapter extends AlternatingColorListAdapter<CheckIn> {
    public CheckInsListAdapter(final LayoutInflater inflater, final List<CheckIn> items,
            final boolean selectable) {
        super(R.layout.checkin_list_item, inflater, items, selectable);
    }

    public CheckInsListAdapter(final LayoutInflater inflater, final List<CheckIn> items) {
        super(R.layout.checkin_list_item, inflater, items);
    }

    @Override
    protected int[] getChildViewIds() {
        // The order sets the index used by setText: 0 is tv_name and 1 is tv_date.
        return new int[] { R.id.tv_name, R.id.tv_date };
    }

    @Override
    protected void update(final int position, final CheckIn item) {
        // Called first so the row keeps its alternating background.
        super.update(position, item);
        final String venueName = item.getName();
        setText(0, venueName);
    }
}
