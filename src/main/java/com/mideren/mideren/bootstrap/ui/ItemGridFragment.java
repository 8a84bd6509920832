/*
 * Grid form of ItemFragment, using the item_grid layout and the album grid menu; its adapter sits
 * on the grid unwrapped.
 */
package com.mideren.mideren.bootstrap.ui;

import android.widget.GridView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.mideren.mideren.bootstrap.R;

/**
 * Items shown in a grid.
 *
 * @param <E>
 */
public abstract class ItemGridFragment<E> extends ItemFragment<E, GridView> {

    public ItemGridFragment() {
        super(R.layout.item_grid, R.menu.menu_album_grid);
    }

    public GridView getGridView() {
        return listView;
    }

    @SuppressWarnings("unchecked")
    protected SingleTypeAdapter<E> getListAdapter() {
        // The direct cast works because the base configureList sets the SingleTypeAdapter on the
        // grid itself.
        return (SingleTypeAdapter<E>) listView.getAdapter();
    }
}
