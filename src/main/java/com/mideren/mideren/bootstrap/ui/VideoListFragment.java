/*
 * Shows a list of SearchVideo albums in one of three modes chosen by list_type: search results,
 * hot albums from the service, or offline albums from the local database. onCreate injects
 * dependencies and restores the mode. onCreateLoader then picks the data source for that mode.
 * Tapping a row opens AlbumActivity. Outside search mode, a long press or the delete menu starts
 * an ActionMode; in that mode taps toggle row selection, and the delete action removes the chosen
 * albums from the database and reloads.
 */
package com.mideren.mideren.bootstrap.ui;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.mideren.mideren.bootstrap.util.Ln;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import javax.inject.Inject;

public class VideoListFragment extends ItemListFragment<SearchVideo>
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ActionMode.Callback, SearchView.OnQueryTextListener {

    /**
     * Replaced each time createAdapter runs.
     */
    private VideoListAdapter adapter;
    @Inject
    BootstrapServiceProvider serviceProvider;
    @Inject
    AvatarLoader avatars;
    @Inject
    LogoutService logoutService;

    private SearchView searchView;
    /**
     * Any other value gets no empty text and no extra menu, and its loader returns an empty list.
     */
    private int list_type; // 0: search 1: hot 3: offline

    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode, and used as the test for
     * selection mode.
     */
    private ActionMode activeMode;
    /**
     * Created anew for each action mode and ordered by getPageInfo. Two albums with equal page
     * info therefore count as one entry.
     */
    private TreeSet<SearchVideo> selected;

    public VideoListFragment() {
    }

    public VideoListFragment(int list_type) {
       this.list_type = list_type;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The system recreates fragments through the no-arg constructor, so the type is saved here.
        outState.putInt("list_type", list_type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Must run before any loader starts, since loadData reads serviceProvider and the
        // fragment's superclass reads logoutService.
        BootstrapApplication.getInstance().inject(this);
        if (savedInstanceState != null) {
            // getInt falls back to 0, which is search mode, if the key is missing.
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
        if(list_type == 0){
            setEmptyText(R.string.no_search_album);
        }else if(list_type == 1){
            setEmptyText(R.string.no_hot_album);
        }else if(list_type == 3){
            setEmptyText(R.string.no_offline_album);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        Ln.e("*********setUserVisibleHint");
        // Search mode is not reloaded here; its results load only when a query is submitted
        // through onQueryTextSubmit.
        if (isVisibleToUser) {
            if (list_type == 0) {
                Ln.e("**********search no refresh: ");
            }else if(list_type == 1) {
                Ln.e("**********hot refresh: ");
                refresh();
            }else if(list_type == 3){
                Ln.e("**********offline refresh: ");
                refresh();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        listView.setFastScrollEnabled(true);
        listView.setDividerHeight(0);
    }

    @Override
    LogoutService getLogoutService() {
        return logoutService;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.delete: {
                // startActionMode calls back into onCreateActionMode, which sets activeMode and
                // creates selected.
                this.getSherlockActivity().startActionMode(this);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu optionsMenu, MenuInflater inflater) {
        super.onCreateOptionsMenu(optionsMenu, inflater);
        // Only search mode gets the search view, and only offline mode gets the delete item. Hot
        // mode keeps just the superclass menu.
        if(list_type == 0) {
            inflater.inflate(R.menu.search_album_title, optionsMenu);
            searchView = (SearchView) optionsMenu.findItem(R.id.action_search).getActionView();
            searchView.setOnQueryTextListener(this);
        }
        else if(list_type == 3){
            inflater.inflate(R.menu.delete_title, optionsMenu);
        }
    }

    @Override
    public Loader<List<SearchVideo>> onCreateLoader(int id, final Bundle args) {
        // Captured so that a cancelled account operation can hand back the list already shown
        // instead of clearing it.
        final List<SearchVideo> initialItems = items;
        if(refresh_menu!=null)
            refresh_menu.setVisible(false);
        return new ThrowableLoader<List<SearchVideo>>(getActivity(), items) {
            @Override
            public List<SearchVideo> loadData() throws Exception {
                List<SearchVideo> latest = null;

                try {
                    // When the fragment is detached, latest stays null and becomes an empty list
                    // below.
                    if (getActivity() != null) {
                        if(list_type==0){
                            latest = serviceProvider.getService(getActivity()).searchVideoes(args);
                        }else if(list_type == 1) {
                            latest = serviceProvider.getService(getActivity()).getVideoList();
                        }else if(list_type == 3){
                            latest = BootstrapApplication.db.getOfflineAlbumList();
                        }
                    }
                    if (latest == null) {
                        latest = Collections.emptyList();
                    }
                } catch (OperationCanceledException e) {
                    // A cancelled account request finishes the host activity and keeps the
                    // previous items.
                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                    latest = initialItems;
                }
                return latest;
            }
        };
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        final SearchVideo searchVideo = (SearchVideo) l.getItemAtPosition(position);

        // Outside selection mode a tap opens the album, passing list_type as "album_type". Inside
        // it, the tap toggles the row between selected and normal.
        if(activeMode==null) {
            startActivity(new Intent(getActivity(), AlbumActivity.class).putExtra("album", searchVideo).putExtra("album_type", list_type));
        }else {
            if(searchVideo.state == Constants.SEARCH_VIDEO_STATE_SELECTED){
                searchVideo.state = Constants.SEARCH_VIDEO_STATE_NORMAL;
                selected.remove(searchVideo);
                Ln.e("removed" +selected.size());
            }else{
                searchVideo.state = Constants.SEARCH_VIDEO_STATE_SELECTED;
                selected.add(searchVideo);
                Ln.e("added" +selected.size());

            }
            ((SingleTypeAdapter) getListAdapter().getWrappedAdapter()).notifyDataSetChanged();
            // The subtitle shows the selection count, for example "(2)" after two rows are
            // selected.
            activeMode.setSubtitle(String.format("(%d)", selected.size()));
        }
    }

    @Override
    public void onLoadFinished(Loader<List<SearchVideo>> loader, List<SearchVideo> items) {
        // Kept so that onItemLongClick and onDestroyActionMode index the most recently loaded
        // list.
        this.items = items;
        super.onLoadFinished(loader, items);
    }

    @Override
    protected int getErrorMessage(Exception exception) {
        return R.string.error_loading_events;
    }

    @Override
    protected SingleTypeAdapter<SearchVideo> createAdapter(List<SearchVideo> items) {
        adapter = new VideoListAdapter(getActivity(), getActivity().getLayoutInflater(), items, avatars);
        // Both listeners are set again whenever a new adapter is built.
        getListView().setOnItemClickListener(this);
        getListView().setOnItemLongClickListener(this);
        return adapter;
    }

    @Override
    public boolean onQueryTextSubmit(String query){
        Log.e("VideoListFragment", query);
        // A null or empty query skips loading, but the search view is still reset below.
        if(query!=null&&!query.equals("")) {
            Bundle args = new Bundle();
            args.putString("kw", query);
            // The keyword is passed under "kw" and reaches loadData as args, where search mode
            // hands it to searchVideoes.
            refreshWithProgress(args);
        }
        // Clears and collapses the search view, then hides the soft keyboard.
        searchView.setQuery("", false);
        searchView.setIconified(true);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText){
        // Returning false leaves text changes to the SearchView's default handling.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id){
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id){
        // A long press only starts selection when no action mode is active, and only on a row in
        // the normal state.
        if(activeMode==null) {
            final SearchVideo searchVideo = items.get(position);
            if(searchVideo.state == Constants.SEARCH_VIDEO_STATE_NORMAL){
                searchVideo.state = Constants.SEARCH_VIDEO_STATE_SELECTED;
                // This must come before selected.add, because onCreateActionMode creates selected
                // and sets activeMode. That callback also sets the subtitle to "(0)", which the
                // line below replaces with "(1)".
                this.getSherlockActivity().startActionMode(this);
                selected.add(searchVideo);
                ((SingleTypeAdapter) getListAdapter().getWrappedAdapter()).notifyDataSetChanged();
                activeMode.setSubtitle(String.format("(%d)", selected.size()));
            }
        }
        return true;
    }

    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.delete_title, menu);
        mode.setTitle("选择要删除的剧集");
        mode.setSubtitle("(0)");
        activeMode = mode;
        // Each action mode starts with an empty set, while the item states are reset in
        // onDestroyActionMode.
        selected = new TreeSet<SearchVideo>(
                new Comparator<SearchVideo>() {
                    @Override
                    public int compare(SearchVideo v1, SearchVideo v2) {
                        return v1.getPageInfo().compareTo(v2.getPageInfo());
                    }
                });
        ((SingleTypeAdapter) getListAdapter().getWrappedAdapter()).notifyDataSetChanged();
        return true;
    }

    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu was not changed.
        return false;
    }

    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete:
                mode.finish();
                Ln.e("videos to download: " + selected.size());
                Log.e("VideoListFragment", "onActionItemClicked delete");
                // selected still holds the chosen albums after mode.finish, because
                // onDestroyActionMode resets only item states and activeMode.
                for(SearchVideo album: selected){
                    BootstrapApplication.db.removeAlbum(album);
                }
                // finishing the mode above already clears activeMode
                if (activeMode != null) {
                    activeMode.finish();
                }
                // Reloads the list so the removed albums disappear.
                refresh();
                break;
            default:
                break;
        }
        return true;
    }

    public void onDestroyActionMode(ActionMode mode) {
        // Every loaded item goes back to normal, not only the selected ones, before the rows are
        // redrawn.
        for(int i = 0; i<items.size(); ++i){
            items.get(i).state = Constants.SEARCH_VIDEO_STATE_NORMAL;
        }
        ((SingleTypeAdapter) getListAdapter().getWrappedAdapter()).notifyDataSetChanged();
        activeMode = null;
    }
}
