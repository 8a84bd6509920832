package com.mideren.mideren.bootstrap.ui;

import android.view.LayoutInflater;

import com.mideren.mideren.bootstrap.R;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;

import java.util.List;

/**
 * An alternating color ListView adapter to render any View list.
 *
 * @param <V> the type of item displayed by this adapter
 */
public abstract class AlternatingColorListAdapter<V> extends SingleTypeAdapter<V> {

    final private int primaryResource;
    final private int secondaryResource;

    /**
     * @param layoutResourceId layout of list items
     * @param inflater the inflater used to inflate views
     * @param items the items to render
     */
    public AlternatingColorListAdapter(final int layoutResourceId,
            final LayoutInflater inflater, final List<V> items) {
        // Rows are selectable unless a caller passes false to the longer constructor.
        this(layoutResourceId, inflater, items, true);
    }

    /**
     * @param layoutResourceId layout of list items
     * @param inflater the inflater used to inflate views
     * @param items the items to render
     * @param selectable whether the list items are selectable
     */
    public AlternatingColorListAdapter(final int layoutResourceId,
            final LayoutInflater inflater, final List<V> items,
            final boolean selectable) {
        super(inflater, layoutResourceId);

        // Selectable and fixed lists use different pairs of background resources. Both fields are
        // final, so every branch has to set both.
        if (selectable) {
            primaryResource = R.drawable.table_background_selector;
            secondaryResource = R.drawable.table_background_alternate_selector;
        } else {
            primaryResource = R.color.table_background;
            secondaryResource = R.color.table_background_alternate;
        }

        setItems(items);
    }

    /**
     * Odd positions get the primary background and even ones the secondary, so row 0 uses the
     * secondary and row 1 the primary.
     */
    @Override
    protected void update(final int position, final V item) {
        // Alternating background for rows
        if (position % 2 != 0) {
            updater.view.setBackgroundResource(primaryResource);
        } else {
            updater.view.setBackgroundResource(secondaryResource);
        }
    }
}
