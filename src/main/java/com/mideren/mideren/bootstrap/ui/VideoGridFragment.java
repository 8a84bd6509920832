/*
 * Shows a grid of videos whose source depends on list_type: a keyword search through the service,
 * the service's video list, or the local offline album database. Loading goes through a
 * ThrowableLoader built in onCreateLoader. The hot and offline lists reload whenever the fragment
 * becomes visible, while the search list reloads only when a query is submitted. A long press on
 * the offline list, or the edit menu item, opens an action mode in which taps toggle each video's
 * state and its membership in selected; the action item then removes the chosen albums from the
 * database and reloads. The event bus registration is held only between onResume and onPause.
 */
package com.mideren.mideren.bootstrap.ui;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.mideren.mideren.bootstrap.BootstrapApplication;
import com.mideren.mideren.bootstrap.BootstrapServiceProvider;
import com.mideren.mideren.bootstrap.R;
import com.mideren.mideren.bootstrap.authenticator.LogoutService;
import com.mideren.mideren.bootstrap.core.AvatarLoader;
import com.mideren.mideren.bootstrap.core.Constants;
import com.mideren.mideren.bootstrap.core.SearchVideo;
import com.mideren.mideren.bootstrap.util.Comm;
import com.mideren.mideren.bootstrap.util.Ln;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.squareup.otto.Bus;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import javax.inject.Inject;

/**
 * Fragment to list videos
 */
public class VideoGridFragment extends ItemGridFragment<SearchVideo> implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ActionMode.Callback, SearchView.OnQueryTextListener {
    /**
     * BootstrapApplication.inject in onCreate fills these package-private members, so they are
     * null before that call.
     */
    @Inject
    Bus BUS;

    /**
     * Bootstrap service provider
     */
    @Inject
    BootstrapServiceProvider serviceProvider;

    @Inject
    AvatarLoader avatars;
    @Inject
    LogoutService logoutService;
    private FragmentActivity context;
    /**
     * Chooses the data source, empty text, menus and refresh behaviour; values 0, 1 and 3 are
     * handled, and any other value loads an empty list.
     */
    private int list_type;//0:search 1:hot 3:offline
    private VideoListAdapter adapter;
    private SearchView searchView;
    /**
     * Non-null only while the contextual action mode is open; onListItemClick uses it to decide
     * between opening an album and toggling selection.
     */
    private ActionMode activeMode;
    /**
     * Created anew in each onCreateActionMode, ordered and de-duplicated by getPageInfo(), so two
     * videos with equal page info count as one selection.
     */
    private TreeSet<SearchVideo> selected;

    public VideoGridFragment() {
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving list_type matters because a recreated fragment comes back through the no-argument
        // constructor, which leaves list_type at 0 until onCreate reads it back.
        outState.putInt("list_type", list_type);
    }

    public VideoGridFragment(int type) {
        // A value set here survives recreation only through the saved state written in
        // onSaveInstanceState.
        list_type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before any use of BUS, serviceProvider, avatars or logoutService.
        BootstrapApplication.getInstance().inject(this);
        context = getActivity();
        if (savedInstanceState != null) {
            list_type = savedInstanceState.getInt("list_type");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the fragment receives bus events only while it
        // is resumed.
        BUS.register(this);
        if (list_type == 0)
            setEmptyText(R.string.hint_empty_search_album);
        else if (list_type == 1)
            setEmptyText(R.string.hint_empty_hot_album);
        else if (list_type == 3)
            setEmptyText(R.string.hint_empty_offline_album);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible reloads the hot and offline lists so they reflect current data; the
        // search list keeps its results until the next query.
        if (isVisibleToUser) {
            if (list_type == 0) {
                Ln.e("**********search no refresh: ");
            } else if (list_type == 1) {
                Ln.e("**********hot refresh: ");
                refresh();
            } else if (list_type == 3) {
                Ln.e("**********offline refresh: ");
                refresh();
            }

        }
    }

    @Override
    public void onPause() {
        BUS.unregister(this);
        super.onPause();
    }

    @Override
    protected void configureList(final Activity activity, final GridView listView) {
        super.configureList(activity, listView);
        listView.setFastScrollEnabled(true);
    }

    @Override
    LogoutService getLogoutService() {
        return logoutService;
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.m_play_random_album:
                Comm.playRandom(context);
                break;
            case R.id.m_edit_album_list:
                // Starting the action mode calls back into onCreateActionMode, which sets
                // activeMode and a fresh selected set.
                getSherlockActivity().startActionMode(this);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu optionsMenu,
                                    com.actionbarsherlock.view.MenuInflater inflater) {
        super.onCreateOptionsMenu(optionsMenu, inflater);
        // For the search list, the refresh item's icon becomes a back arrow and the search view is
        // wired; findItem(R.id.m_refresh) must find an item that super.onCreateOptionsMenu added.
        if (list_type == 0) {
            optionsMenu.findItem(R.id.m_refresh).setIcon(R.drawable.ic_action_navigation_back);
            inflater.inflate(R.menu.menu_album_search, optionsMenu);
            searchView = (SearchView) optionsMenu.findItem(R.id.menu_search_albums).getActionView();
            searchView.setOnQueryTextListener(this);
        } else if (list_type == 3) {
            inflater.inflate(R.menu.menu_offline_album, optionsMenu);
        }
    }

    @Override
    public Loader<List<SearchVideo>> onCreateLoader(final int id, final Bundle args) {
        // Captured before loading so that a cancelled operation can hand back the list that was
        // showing.
        final List<SearchVideo> initialItems = items;
        // The refresh item is hidden whenever a load starts.
        if (refresh_menu != null)
            refresh_menu.setVisible(false);
        // Any other exception is caught by ThrowableLoader.loadInBackground, which records it and
        // returns the items passed here.
        return new ThrowableLoader<List<SearchVideo>>(getActivity(), items) {
            @Override
            public List<SearchVideo> loadData() throws Exception {
                List<SearchVideo> latest = null;
                try {
                    // If the fragment is detached, latest stays null and an empty list is
                    // returned.
                    if (getActivity() != null) {
                        if (list_type == 0)
                            latest = serviceProvider.getService(getActivity()).searchVideoes(args);
                        else if (list_type == 1)
                            latest = serviceProvider.getService(getActivity()).getVideoList();
                        else if (list_type == 3) {
                            latest = BootstrapApplication.db.getOfflineAlbumList();
                        }
                    }
                    // A null result from any source, or an unhandled list_type, becomes an empty
                    // list, so the grid receives an empty list rather than null.
                    if (latest == null)
                        latest = Collections.emptyList();
                } catch (OperationCanceledException e) {
                    // Cancellation ends the host activity and returns the previously shown items
                    // unchanged.
                    final Activity activity = getActivity();
                    if (activity != null)
                        activity.finish();
                    return initialItems;
                }
                return latest;
            }
        };
    }

    @Override
    public void onListItemClick(final GridView listView, final View view, final int position,
                                final long id) {
        SearchVideo searchVideo = (SearchVideo) listView.getItemAtPosition(position);
        // Outside action mode a tap opens AlbumActivity with the video and with list_type as
        // album_type; inside the mode the tap toggles selection instead.
        if (activeMode == null) {
            startActivity(new Intent(getActivity(), AlbumActivity.class).putExtra("album", searchVideo).putExtra("album_type", list_type));
        } else {
            // Toggling keeps each video's state and the selected set in step; the adapter redraw
            // picks up the highlight, and the subtitle shows the new count.
            if (searchVideo.state == Constants.SEARCH_VIDEO_STATE_SELECTED) {
                searchVideo.state = Constants.SEARCH_VIDEO_STATE_NORMAL;
                selected.remove(searchVideo);
                Ln.e("removed" + selected.size());
            } else {
                searchVideo.state = Constants.SEARCH_VIDEO_STATE_SELECTED;
                selected.add(searchVideo);
                Ln.e("added" + selected.size());
            }
            getListAdapter().notifyDataSetChanged();
            activeMode.setSubtitle(String.format("已选中%d个", selected.size()));
        }
    }

    @Override
    public void onLoadFinished(final Loader<List<SearchVideo>> loader, final List<SearchVideo> items) {
        // Storing the result in items keeps the list that onDestroyActionMode, onItemLongClick and
        // the next loader read.
        this.items = items;
        super.onLoadFinished(loader, items);
    }

    @Override
    protected int getErrorMessage(final Exception exception) {
        return R.string.error_loading_albums;
    }

    @Override
    protected SingleTypeAdapter<SearchVideo> createAdapter(List<SearchVideo> items) {
        adapter = new VideoListAdapter(getActivity(), getActivity().getLayoutInflater(),
                items, avatars);
        // The long-click listener is attached to the grid each time a new adapter is created.
        getGridView().setOnItemLongClickListener(this);
        return adapter;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.e("VideoGridFragment", query);
        // A null or empty query skips the reload, but the search box is still cleared and
        // collapsed, and the keyboard is still hidden.
        if (query != null && !query.equals("")) {
            Bundle args = new Bundle();
            args.putString("kw", query);
            refreshWithProgress(args);
        }
        searchView.setQuery("", false);
        searchView.setIconified(true);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the default search view behaviour; searches run only on
        // submit.
        return false;
    }

    // Called when the action mode is created; startActionMode() was called
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Inflate a menu resource providing context menu items
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_edit_album_list, menu);
        mode.setTitle("选择要删除的剧集");
        mode.setSubtitle("已选中0个");
        // Setting activeMode here makes onListItemClick toggle selection for the rest of the mode,
        // and the new TreeSet drops any earlier choices.
        activeMode = mode;
        selected = new TreeSet<SearchVideo>(new Comparator<SearchVideo>() {
            @Override
            public int compare(SearchVideo lhs, SearchVideo rhs) {
                return lhs.getPageInfo().compareTo(rhs.getPageInfo());
            }
        });
        getListAdapter().notifyDataSetChanged();

        return true;
    }

    // Called each time the action mode is shown. Always called after onCreateActionMode, but
    // may be called multiple times if the mode is invalidated.
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false; // Return false if nothing is done
    }

    // Called when the user selects a contextual menu item
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.m_edit_album_list:
                mode.finish(); // Action picked, so close the CAB
                Ln.e("videos to download: " + selected.size());
                Log.e("VideoGridFragment", "onActionItemClicked download");
                // selected is still readable after finish because onDestroyActionMode clears item
                // states and activeMode but not the set; each chosen album is removed from the
                // offline database before refresh reloads the list from it.
                for (SearchVideo searchVideo : selected) {
                    BootstrapApplication.db.removeAlbum(searchVideo);
                }
                if (activeMode != null) activeMode.finish();
                refresh();
                break;
            default:
                break;
        }
        return true;
    }

    // Called when the user exits the action mode
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Resets every loaded item to the normal state so no highlight outlives the mode; items
        // must be non-null here.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).state = Constants.SEARCH_VIDEO_STATE_NORMAL;
        }
        getListAdapter().notifyDataSetChanged();
        activeMode = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press starts selection only on the offline list, only when no mode is open and
        // only for an item in the normal state; the press is always consumed by returning true.
        if (list_type == 3) {
            if (activeMode == null) {
                SearchVideo searchVideo = items.get(position);
                if (searchVideo.state == Constants.SEARCH_VIDEO_STATE_NORMAL) {
                    searchVideo.state = Constants.SEARCH_VIDEO_STATE_SELECTED;
                    // startActionMode runs onCreateActionMode, which creates selected and sets
                    // activeMode, so both are ready for the lines that follow.
                    getSherlockActivity().startActionMode(this);
                    selected.add(searchVideo);
                    getListAdapter().notifyDataSetChanged();
                    activeMode.setSubtitle(String.format("(%d)", selected.size()));
                }
            }
        }
        return true;
    }
}
