/*
 * Base for fragments that show loaded items in a grid or list. onActivityCreated starts loader 0
 * with this fragment as its callbacks. onLoadFinished stores the result in items, hands it to the
 * adapter from createAdapter, and swaps the progress bar for the list or the empty text. Views are
 * found in onViewCreated and dropped in onDestroyView, and every view access checks listView
 * first, so a load that ends while there is no view only updates items. The refresh menu item
 * restarts the loader behind the progress bar.
 */
package com.mideren.mideren.bootstrap.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.mideren.mideren.bootstrap.R;
import com.mideren.mideren.bootstrap.authenticator.LogoutService;
import com.mideren.mideren.bootstrap.util.Comm;

import java.util.Collections;
import java.util.List;

/**
 * Shared base of ItemGridFragment and ItemListFragment: items loaded by loader 0 into a grid or
 * list, with a progress view while loading and an empty text when there are none.
 *
 * @param <E> item type
 * @param <V> list view type
 */
public abstract class ItemFragment<E, V extends AbsListView> extends SherlockFragment
        implements LoaderManager.LoaderCallbacks<List<E>> {

    /**
     * Starts as an empty list rather than null, so configureList and setListShown can use it
     * before the first load ends.
     */
    protected List<E> items = Collections.emptyList();

    /**
     * Null until the options menu is built, which is why onLoadFinished checks it.
     */
    protected MenuItem refresh_menu;

    protected V listView;

    private TextView emptyView;

    private ProgressBar progressBar;

    private final int layoutResId;

    private final int menuResId;

    protected ItemFragment(final int layoutResId, final int menuResId) {
        this.layoutResId = layoutResId;
        this.menuResId = menuResId;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(layoutResId, container, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must hold views with the ids list, empty and pb_loading, because setListShown
        // uses all three once listView is set.
        listView = (V) view.findViewById(R.id.list);
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        // The adapter gets the items already loaded, so a view rebuilt after onDestroyView shows
        // them without a new load.
        configureList(getActivity(), listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                // The cast holds because listView, of type V, is the only view given this
                // listener.
                onListItemClick((V) parent, view, position, id);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Nulling the views lets later loader results and refreshes see that there is no view to
        // update.
        listView = null;
        emptyView = null;
        progressBar = null;
        super.onDestroyView();
    }

    protected void configureList(final Activity activity, final V listView) {
        // createAdapter receives the current items, and onLoadFinished later replaces them through
        // setItems.
        listView.setAdapter(createAdapter(items));
    }

    /**
     * Subclasses supply this; nothing in this class calls it.
     */
    abstract LogoutService getLogoutService();

    @Override
    public void onCreateOptionsMenu(final Menu optionsMenu, final MenuInflater inflater) {
        inflater.inflate(menuResId, optionsMenu);
        // Stays null if the menu resource has no m_refresh item.
        refresh_menu = optionsMenu.findItem(R.id.m_refresh);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.m_refresh) {
            // Null args mean onCreateLoader gets no extras.
            refreshWithProgress(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the items; does nothing before the fragment is attached.
     */
    protected void refresh() {
        refresh(null);
    }

    private void refresh(final Bundle args) {
        // There is no loader manager to use before the fragment is attached or after it is
        // detached.
        if (getActivity() == null)
            return;
        // restartLoader drops any load in progress and starts a new one that ends in
        // onLoadFinished.
        getLoaderManager().restartLoader(0, args, this);
    }

    /**
     * Shows the progress view, then reloads with args handed to onCreateLoader.
     */
    protected void refreshWithProgress(final Bundle args) {
        // Hides the list and the empty text before the load so that only the progress bar shows;
        // this does nothing when there is no view.
        setListShown(false);
        refresh(args);
    }

    protected abstract SingleTypeAdapter<E> createAdapter(final List<E> items);

    protected abstract int getErrorMessage(final Exception exception);

    public void onListItemClick(final V listView, final View view, final int position,
                                final long id) {
    }

    @Override
    public void onLoadFinished(final Loader<List<E>> loader, final List<E> items) {
        if (refresh_menu != null)
            refresh_menu.setVisible(true);
        // The cast requires every loader this class gets to be a ThrowableLoader, and a non-null
        // exception from it is treated as a failed load.
        final Exception exception = ((ThrowableLoader<List<E>>) loader).clearException();
        if (exception != null) {
            // On failure, items and the adapter keep their previous contents; only a toast with
            // the subclass's message is shown.
            Comm.make_toast(getActivity(), getErrorMessage(exception), R.color.toast_background);
        } else {
            this.items = items;
            // A page the pager has let go of has no view; configureList shows the items again.
            if (listView != null) {
                ListAdapter adapter = listView.getAdapter();
                // ItemListFragment wraps its adapter in a HeaderViewListAdapter, so the
                // SingleTypeAdapter is unwrapped first.
                if (adapter instanceof WrapperListAdapter)
                    adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
                ((SingleTypeAdapter<E>) adapter).setItems(items);
            }
        }
        // Runs after failures too, so the progress bar never stays up once a load ends; with no
        // items, the empty text shows.
        setListShown(true);
    }

    @Override
    public void onLoaderReset(final Loader<List<E>> loader) {
    }

    public void setEmptyText(final int resId) {
        // Ignored while there is no view.
        if (emptyView != null)
            emptyView.setText(resId);
    }

    private void setListShown(final boolean shown) {
        // progressBar and emptyView are set and cleared together with listView, so one check
        // covers all three.
        if (listView == null)
            return;
        progressBar.setVisibility(shown ? View.GONE : View.VISIBLE);
        // Example: after a load of 0 items with shown true, the list is GONE and the empty text
        // VISIBLE; with shown false, both are GONE and only the progress bar is VISIBLE.
        listView.setVisibility(shown && !items.isEmpty() ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(shown && items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
