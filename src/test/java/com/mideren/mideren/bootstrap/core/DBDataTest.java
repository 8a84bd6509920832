/*
 * Checks DBData, the app's database at BootstrapApplication.db, through album and offline-episode
 * records built by the SiteTestCase helpers. Each test writes with setAlbum or addOffline and
 * reads back with getAlbum, getOfflineStatus, getOfflineEpisodeInfo or getOfflineAlbumInfo. It
 * also checks the episode files under Constants.VIDEO_PATH.
 */
package com.mideren.mideren.bootstrap.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.mideren.mideren.bootstrap.BootstrapApplication;
import com.mideren.mideren.bootstrap.SiteTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

public class DBDataTest extends SiteTestCase {

    /**
     * This is the same DBData instance the app uses, so app code and these assertions see one
     * store.
     */
    private final DBData db = BootstrapApplication.db;
    private final SearchVideo album = album("/album/1", "春天的故事");

    @Test
    public void albumProgressIsKeptWhenTheAlbumIsRefreshed() {
        // Stores progress 3, then writes the album again with progress 0 and a new title. The
        // stored album keeps 3 but takes the title, so a refresh with 0 does not reset progress.
        db.setAlbum(album, 3);
        album.title_info = "新标题";
        db.setAlbum(album, 0);
        final SearchVideo stored = db.getAlbum("/album/1");
        assertEquals(3, stored.progress);
        assertEquals("新标题", stored.getTitleInfo());
        assertNull(db.getAlbum("/album/2"));
    }

    @Test
    public void offlineStatusChecksTheDownloadAndTheFile() throws Exception {
        // No file is written for this episode, so its status is -1 and the returned episodeInfo is
        // null.
        final ArrayList<String> missing = offline(album, "http://www.videosource.example/v/1-1.html");
        assertEquals(-1, db.getOfflineStatus(album, missing));
        assertNull(db.getOfflineEpisodeInfo(missing).episodeInfo);

        final ArrayList<String> partial = offline(album, "http://www.videosource.example/v/1-2.html");
        download(partial);
        // Records 1300 against the 1000-byte file: the status is -1 and the test expects the file
        // to have been deleted.
        db.addOffline(album, partial, 1300);
        assertEquals(-1, db.getOfflineStatus(album, partial));
        assertFalse(new File(Constants.getVideoPath(partial)).exists());

        final ArrayList<String> whole = offline(album, "http://www.videosource.example/v/1-3.html");
        download(whole);
        // With 1250 recorded, the same 1000-byte length gives status 1.
        db.addOffline(album, whole, 1250);
        assertEquals(1, db.getOfflineStatus(album, whole));

        final long id = ((DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE))
                .enqueue(new DownloadManager.Request(Uri.parse("http://media.videosite.example/1.mp4")));
        // The enqueued id becomes element 4 of the episode. With that download present in
        // DownloadManager, the status is -2 even though the file exists.
        whole.add(String.valueOf(id));
        db.addOffline(album, whole, 0);
        assertEquals(-2, db.getOfflineStatus(album, whole));
    }

    @Test
    public void removeAlbumRemovesAllItsOfflineEpisodes() throws Exception {
        final ArrayList<String> first = offline(album, "http://www.videosource.example/v/1-1.html");
        download(first);
        final ArrayList<String> second = offline(album, "http://www.videosource.example/v/1-2.html");
        final ArrayList<String> other = offline(album("/album/2", "海边小镇"), "http://www.videosource.example/v/2-1.html");
        // Album 1's two episodes and the first one's file go. The episode stored under /album/2
        // stays, so removal is limited to this album's page path.
        db.removeAlbum(album);
        assertNull(db.getOfflineEpisodeInfo(first).episodeInfo);
        assertNull(db.getOfflineEpisodeInfo(second).episodeInfo);
        assertFalse(new File(Constants.getVideoPath(first)).exists());
        assertEquals(other, db.getOfflineEpisodeInfo(other).episodeInfo);
        assertTrue(db.getOfflineAlbumInfo(album).getEpisodeInfo().isEmpty());
    }
}
