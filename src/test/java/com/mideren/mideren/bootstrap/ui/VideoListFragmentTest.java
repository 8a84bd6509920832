package com.mideren.mideren.bootstrap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.mideren.mideren.bootstrap.BootstrapApplication;
import com.mideren.mideren.bootstrap.R;
import com.mideren.mideren.bootstrap.SiteTestCase;
import com.mideren.mideren.bootstrap.core.SearchVideo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VideoListFragmentTest extends SiteTestCase {

    @Test
    public void offlineListLoadsAndDeletesTheSelectedAlbum() throws Exception {
        offline(album("/album/2", "海边小镇"), "http://www.videosource.example/v/2-1.html");
        final SherlockFragmentActivity host = Robolectric.buildActivity(SherlockFragmentActivity.class)
                .setup().get();
        final VideoListFragment list = new VideoListFragment(3);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> list.getListView().getCount() == 1);
        assertEquals("海边小镇", ((SearchVideo) list.getListView().getItemAtPosition(0)).getTitleInfo());

        list.getListView().getOnItemLongClickListener().onItemLongClick(list.getListView(), null, 0, 0);
        actionMode(host).getMenu().performIdentifierAction(R.id.delete, 0);
        assertTrue(BootstrapApplication.db.getOfflineAlbumList().isEmpty());
        waitFor(() -> list.getListView().getCount() == 0);
    }
}
