/*
 * List form of ItemFragment using the item_list layout and the refresh menu, with its adapter
 * wrapped in a HeaderViewListAdapter that has no headers or footers.
 */
package com.mideren.mideren.bootstrap.ui;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.mideren.mideren.bootstrap.R;

/**
 * Items shown in a list.
 *
 * @param <E>
 */
public abstract class ItemListFragment<E> extends ItemFragment<E, ListView> {

    public ItemListFragment() {
        super(R.layout.item_list, R.menu.menu_refresh);
    }

    @Override
    protected void configureList(final Activity activity, final ListView listView) {
        // onLoadFinished unwraps this to reach the SingleTypeAdapter; getListAdapter returns the
        // wrapper, not the inner adapter.
        listView.setAdapter(new HeaderViewListAdapter(null, null, createAdapter(items)));
    }

    public ListView getListView() {
        return listView;
    }

    protected HeaderViewListAdapter getListAdapter() {
        return (HeaderViewListAdapter) listView.getAdapter();
    }
}
