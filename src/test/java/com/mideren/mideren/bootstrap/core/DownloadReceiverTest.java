/*
 * Exercises the app's handling of DownloadManager broadcasts through the application context. An
 * episode record carries a download id as its fifth element. ACTION_NOTIFICATION_CLICKED and
 * ACTION_DOWNLOAD_COMPLETE broadcasts naming that id are sent, and the main looper is idled so the
 * receivers run. Started activities and posted notifications are then read back from the shadows.
 * The first test shows a click before completion opens the system downloads screen, and the same
 * click after completion opens VideoPlayActivity with the episode. The second shows that two
 * completions give two notifications, each opening its own episode.
 */
package com.mideren.mideren.bootstrap.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.mideren.mideren.bootstrap.BootstrapApplication;
import com.mideren.mideren.bootstrap.SiteTestCase;
import com.mideren.mideren.bootstrap.ui.VideoPlayActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class DownloadReceiverTest extends SiteTestCase {

    @Test
    public void completedDownloadNotifiesAndAClickOpensThePlayerOrTheDownloads() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        final DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        final long id = manager.enqueue(new DownloadManager.Request(Uri.parse("http://media.videosite.example/3-1/full.mp4")));
        final SearchVideo album = album("/album/3", "远方的山");
        final ArrayList<String> episode = offline(album, "http://www.videosource.example/v/3-1.html");
        // The id is appended and the episode stored again, so the record now holds the id that the
        // broadcasts below name.
        episode.add(String.valueOf(id));
        BootstrapApplication.db.addOffline(album, episode, 0);

        // The same id array is sent for both clicks. Between them, only the written file and the
        // successful status change.
        final long[] clicked = {id};
        app.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED)
                .putExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS, clicked));
        shadowOf(Looper.getMainLooper()).idle();
        // Before the file and the successful status exist, a click opens ACTION_VIEW_DOWNLOADS
        // rather than the player.
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // Both the file and the STATUS_SUCCESSFUL status are in place before the completion
        // broadcast is sent.
        download(episode);
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        final List<Notification> notifications = shadowOf((NotificationManager) app
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("离线完成", notifications.get(0).extras.getString(Notification.EXTRA_TITLE));
        // The text is "01", the third element of the episode list that offline builds.
        assertEquals("01", notifications.get(0).extras.getString(Notification.EXTRA_TEXT));

        app.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED)
                .putExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS, clicked));
        shadowOf(Looper.getMainLooper()).idle();
        final Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), player.getComponent().getClassName());
        // The video extra equals the whole stored episode, including the appended download id.
        assertEquals(episode, player.getSerializableExtra("video"));
    }

    @Test
    public void eachCompletionNotificationOpensItsOwnEpisode() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        final DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        final SearchVideo album = album("/album/1", "春天的故事");
        final List<ArrayList<String>> episodes = new ArrayList<ArrayList<String>>();
        final List<Long> ids = new ArrayList<Long>();
        // Each pass enqueues, records, writes the file, marks success and broadcasts before the
        // next pass starts, so the second completion arrives while the first notification is still
        // posted.
        for (int i = 1; i <= 2; ++i) {
            final long id = manager.enqueue(new DownloadManager.Request(Uri.parse("http://media.videosite.example/1-" + i + "/part1.mp4")));
            final ArrayList<String> episode = offline(album, "http://www.videosource.example/v/1-" + i + ".html");
            episode.add(String.valueOf(id));
            BootstrapApplication.db.addOffline(album, episode, 0);
            download(episode);
            shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            shadowOf(Looper.getMainLooper()).idle();
            episodes.add(episode);
            ids.add(id);
        }
        for (int i = 0; i < 2; ++i) {
            // Notifications are looked up by the download id. (int)(long) unboxes the Long and
            // narrows it, so an id above Integer.MAX_VALUE would wrap.
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getNotification((int) (long) ids.get(i)).contentIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(episodes.get(i), shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivity().getSerializableExtra("video"));
        }
    }
}
