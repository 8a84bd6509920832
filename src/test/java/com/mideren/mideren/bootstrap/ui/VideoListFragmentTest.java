/*
 * Tests VideoListFragment on its own in a bare SherlockFragmentActivity host. Built with the
 * argument 3, it lists the offline albums that the test seeds into BootstrapApplication.db. The
 * test loads one album, deletes it through the long-click action mode, and then recreates the
 * activity. The restored fragment must keep showing the offline list's empty text.
 */
package com.mideren.mideren.bootstrap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.mideren.mideren.bootstrap.BootstrapApplication;
import com.mideren.mideren.bootstrap.R;
import com.mideren.mideren.bootstrap.SiteTestCase;
import com.mideren.mideren.bootstrap.core.SearchVideo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class VideoListFragmentTest extends SiteTestCase {

    @Test
    public void offlineListLoadsAndDeletesTheSelectedAlbum() throws Exception {
        offline(album("/album/2", "海边小镇"), "http://www.videosource.example/v/2-1.html");
        // A plain SherlockFragmentActivity hosts the fragment, so no other screen of the app loads
        // anything.
        final ActivityController<SherlockFragmentActivity> controller =
                Robolectric.buildActivity(SherlockFragmentActivity.class).setup();
        final SherlockFragmentActivity host = controller.get();
        // This test treats the constructor argument 3 as the offline list type.
        final VideoListFragment list = new VideoListFragment(3);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
        // Runs the commit now, so the fragment's view and list exist before getListView is called.
        host.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> list.getListView().getCount() == 1);
        assertEquals("海边小镇", ((SearchVideo) list.getListView().getItemAtPosition(0)).getTitleInfo());

        // The long click on position 0 selects that album and starts the action mode read back by
        // actionMode(host).
        list.getListView().getOnItemLongClickListener().onItemLongClick(list.getListView(), null, 0, 0);
        actionMode(host).getMenu().performIdentifierAction(R.id.delete, 0);
        // The stored list is checked before the list view, because the deletion must already be in
        // the database while the view may refresh later.
        assertTrue(BootstrapApplication.db.getOfflineAlbumList().isEmpty());
        waitFor(() -> list.getListView().getCount() == 0);

        // A recreated activity restores the list through the no-argument constructor and its type.
        final VideoListFragment restored = (VideoListFragment) controller.recreate().get()
                .getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The list is empty because its only album was deleted. The empty view must show the
        // offline list's own text, which proves the recreated fragment kept its list type.
        assertEquals(host.getString(R.string.no_offline_album),
                ((TextView) restored.getView().findViewById(android.R.id.empty)).getText().toString());
    }
}
