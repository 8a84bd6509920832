/*
 * Exercises the VideoGridFragment pages inside CarouselActivity: search is page 0, the hot list
 * page 1 and the offline list page 2, all run against the site that SiteTestCase sets up. Each
 * test opens the carousel, switches the pager, takes the page's fragment and waits until its grid
 * holds the expected count. It then checks titles through titleAt and drives clicks or menus,
 * inspecting the started intent or BootstrapApplication.db afterwards. The database is static, so
 * what a test seeds into it is what the fragments load.
 */
package com.mideren.mideren.bootstrap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.mideren.mideren.bootstrap.BootstrapApplication;
import com.mideren.mideren.bootstrap.R;
import com.mideren.mideren.bootstrap.SiteTestCase;
import com.mideren.mideren.bootstrap.authenticator.ApiKeyProvider;
import com.mideren.mideren.bootstrap.core.AlbumInfo;
import com.mideren.mideren.bootstrap.core.BootstrapService;
import com.mideren.mideren.bootstrap.core.SearchVideo;
import com.mideren.mideren.bootstrap.core.UserAgentProvider;

import org.junit.Test;


public class VideoGridFragmentTest extends SiteTestCase {

    /**
     * Every grid item is expected to be a SearchVideo; any other item type fails the test with a
     * ClassCastException.
     */
    static String titleAt(final GridView grid, final int position) {
        return ((SearchVideo) grid.getItemAtPosition(position)).getTitleInfo();
    }

    @Test
    public void hotListShowsHistoryThenHotAlbumsAndOpensOne() throws Exception {
        final CarouselActivity activity = openCarousel().get();
        // Requests the URL of an episode of another album before the hot page is shown. The test
        // name expects this to put that album's history ahead of the hot albums, which is why
        // position 0 holds a title other than the hot ones.
        new BootstrapService(new ApiKeyProvider().getAuthKey(activity), (UserAgentProvider) null)
                .getVideoUrl("http://www.videosource.example/v/3-1.html");
        // The pager is switched before the fragment is fetched, so page 1 is the current page
        // while it loads.
        activity.pager.setCurrentItem(1);
        final VideoGridFragment hot = page(activity, 1);
        waitFor(() -> hot.getGridView().getCount() == 5);
        assertEquals("远方的山", titleAt(hot.getGridView(), 0));
        assertEquals("春天的故事", titleAt(hot.getGridView(), 1));
        assertEquals("演示视频", titleAt(hot.getGridView(), 4));

        // Clears the intents started so far, so the next read returns only what the item click
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        // Clicks position 1 with no view and id 0. The intent must open AlbumActivity with that
        // item's SearchVideo, whose page info is "/album/1".
        hot.getGridView().performItemClick(null, 1, 0);
        final Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("/album/1", ((SearchVideo) album.getSerializableExtra("album")).getPageInfo());
    }

    @Test
    public void searchShowsMatchesAndAnEmptyKeywordLoadsNothing() throws Exception {
        final CarouselActivity activity = openCarousel().get();
        final VideoGridFragment search = page(activity, 0);
        // Submitting a keyword loads matching albums into the search grid; "小镇" matches exactly
        // one.
        search.onQueryTextSubmit("小镇");
        waitFor(() -> search.getGridView().getCount() == 1);
        assertEquals("海边小镇", titleAt(search.getGridView(), 0));

        // An empty keyword starts no load, so the loading indicator stays GONE. The previous
        // single result also stays in the grid instead of being cleared.
        search.onQueryTextSubmit("");
        assertEquals(View.GONE, search.getView().findViewById(R.id.pb_loading).getVisibility());
        assertEquals(1, search.getGridView().getCount());
    }

    @Test
    public void offlineListDeletesTheSelectedAlbums() throws Exception {
        final CarouselActivity activity = openCarousel().get();
        // Seeds the database with one offline album holding one episode, so the offline page has
        // exactly one item to show.
        offline(album("/album/2", "海边小镇"), "http://www.videosource.example/v/2-1.html");
        activity.pager.setCurrentItem(2);
        final VideoGridFragment offline = page(activity, 2);
        waitFor(() -> offline.getGridView().getCount() == 1);

        // A long click on position 0 starts the selection action mode. The edit item of that mode
        // then deletes the selected album, which empties both the adapter and the stored offline
        // list.
        offline.getGridView().getOnItemLongClickListener().onItemLongClick(offline.getGridView(), null, 0, 0);
        actionMode(activity).getMenu().performIdentifierAction(R.id.m_edit_album_list, 0);
        waitFor(() -> offline.getGridView().getAdapter().getCount() == 0);
        assertTrue(BootstrapApplication.db.getOfflineAlbumList().isEmpty());
    }

    @Test
    public void randomPlayOpensThePlayerOnAnAlbumTheSiteChose() throws Exception {
        final CarouselActivity activity = openCarousel().get();
        activity.pager.setCurrentItem(1);
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).clickMenuItem(R.id.m_play_random_album);
        // A one-element array lets the lambda store the intent it found, since a lambda cannot
        // assign a local variable.
        final Intent[] player = new Intent[1];
        // The random album is chosen by the site, so the test waits until some activity has been
        // started instead of assuming when it happens.
        waitFor(() -> (player[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(VideoPlayActivity.class.getName(), player[0].getComponent().getClassName());
        final AlbumInfo album = (AlbumInfo) player[0].getSerializableExtra("album_info");
        // The player must start on the first episode of the album info it was handed.
        assertEquals(album.getEpisodeInfo().get(0), player[0].getSerializableExtra("video"));
    }
}
