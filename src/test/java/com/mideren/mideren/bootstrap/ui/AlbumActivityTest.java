/*
 * Exercises AlbumActivity's episode grid against the catalog served by SiteTestCase. Album 1 has
 * three episodes, album 2 has two and /album/404 has none. setUp fixes the download cost at 20
 * points and the score wall type at 1. Tests add points through PointsManager, open the activity
 * with open, then long-press or multi-select episodes and confirm the latest AlertDialog. Results
 * are read from item backgrounds, DBData offline records, the shadow DownloadManager's requests,
 * toasts and point balances. Background work is awaited with waitFor.
 */
package com.mideren.mideren.bootstrap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;
import android.view.View;

import com.actionbarsherlock.widget.ShareActionProvider;
import com.mideren.mideren.bootstrap.BootstrapApplication;
import com.mideren.mideren.bootstrap.R;
import com.mideren.mideren.bootstrap.SiteTestCase;
import com.mideren.mideren.bootstrap.core.Constants;
import com.mideren.mideren.bootstrap.core.DownloadVideoTask;
import com.mideren.mideren.bootstrap.core.SearchVideo;
import com.mideren.mideren.bootstrap.core.VideoService;

import net.youmi.android.offers.PointsManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

public class AlbumActivityTest extends SiteTestCase {

    /**
     * Episode n of album 1 has the page URL EPISODE + n + ".html".
     */
    private static final String EPISODE = "http://www.videosource.example/v/1-";

    private final SearchVideo album = album("/album/1", "春天的故事");
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // loginInfo is static and shared, so values set here persist across tests. They are set
        // again before each test, which pins the cost of 20 per item in the dialog texts and makes
        // score_menu open the type-1 wall.
        BootstrapApplication.loginInfo.DOWNLOAD_COST = 20;
        BootstrapApplication.loginInfo.SCORE_WALL_TYPE = 1;
    }

    /**
     * album_type is 1. Episodes load in the background, so this waits until the grid holds the
     * expected count.
     */
    static AlbumActivity open(final SearchVideo album, final int count) throws Exception {
        final AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class,
                new Intent().putExtra("album", album).putExtra("album_type", 1)).setup().get();
        waitFor(() -> activity.episodeBtnGv.getCount() == count);
        return activity;
    }

    private static View item(final GridView grid, final int position) {
        // Builds a fresh item view from the adapter instead of reading the one on screen. Each
        // call therefore reflects the adapter's current state, which lets waitFor poll the
        // backgrounds.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static int background(final GridView grid, final int position) {
        // getCreatedFromResId returns the drawable resource the background was inflated from, so
        // it can be compared with R.drawable ids.
        return shadowOf(item(grid, position).getBackground()).getCreatedFromResId();
    }

    private static void longPress(final GridView grid, final int position) {
        // Calls the long-click listener directly with id 0, so no touch event is needed.
        grid.getOnItemLongClickListener().onItemLongClick(grid, item(grid, position), position, 0);
    }

    /** The threads that poll DownloadManager for a download's size. */
    private static Set<Thread> sizePollers() {
        // A thread counts when any frame of its current stack belongs to a nested or anonymous
        // class of DownloadVideoTask (names starting with its name plus "$"). The result is a
        // snapshot, and it may include threads left from earlier tests.
        return Thread.getAllStackTraces().entrySet().stream().filter(thread -> Arrays.stream(thread.getValue())
                .anyMatch(frame -> frame.getClassName().startsWith(DownloadVideoTask.class.getName() + "$")))
                .map(thread -> thread.getKey()).collect(Collectors.toSet());
    }

    private static AlertDialog confirm() {
        // Taps the positive button of the most recent dialog and idles the main looper so the work
        // its handler posts runs. The dialog is returned so its message can be read.
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void albumShowsMarkedEpisodesPlaysSwitchesAndShares() throws Exception {
        // Progress 2 on album 1 gives item 1 the to-play background and makes continue_play open
        // episode 2.
        BootstrapApplication.db.setAlbum(album, 2);
        final long id = ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE))
                .enqueue(new DownloadManager.Request(Uri.parse("http://media.videosite.example/1.mp4")));
        // Episode 1 gets a download id (downloading), episode 3 gets its file (downloaded) and
        // episode 2 gets nothing. Items 0 and 2 are checked against this below.
        final ArrayList<String> first = offline(album, EPISODE + "1.html");
        first.add(String.valueOf(id));
        BootstrapApplication.db.addOffline(album, first, 0);
        download(offline(album, EPISODE + "3.html"));

        final AlbumActivity activity = open(album, 3);
        assertEquals(R.drawable.episode_btn_downloading_selector, background(activity.episodeBtnGv, 0));
        assertEquals(R.drawable.episode_btn_toplay_selector, background(activity.episodeBtnGv, 1));
        assertEquals(R.drawable.episode_btn_download_selector, background(activity.episodeBtnGv, 2));
        // Under the xhdpi qualifier, item 2's text size equals episode_max_text_size exactly
        // (delta 0).
        assertEquals(activity.getResources().getDimension(R.dimen.episode_max_text_size),
                ((TextView) item(activity.episodeBtnGv, 2).findViewById(R.id.episode_btn)).getTextSize(), 0);

        // Tapping the still-downloading episode plays it by its page URL.
        activity.episodeBtnGv.performItemClick(item(activity.episodeBtnGv, 0), 0, 0);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(EPISODE + "1.html", ((ArrayList<?>) player.getSerializableExtra("video")).get(0));

        shadowOf(activity).clickMenuItem(R.id.continue_play);
        player = shadowOf(activity).getNextStartedActivity();
        assertEquals(EPISODE + "2.html", ((ArrayList<?>) player.getSerializableExtra("video")).get(0));

        // The share intent is read by reflection from ActivityChooserModel under the default share
        // history file. Its text is built from the album's title and its page path /album/1.
        final Object share = ReflectionHelpers.callStaticMethod(
                Class.forName("com.actionbarsherlock.widget.ActivityChooserModel"), "get",
                ClassParameter.from(Context.class, activity),
                ClassParameter.from(String.class, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
        assertEquals("我正在看 《春天的故事》, http://www.videoshare.example/album/1",
                ReflectionHelpers.<Intent>callInstanceMethod(share, "getIntent")
                        .getStringExtra(Intent.EXTRA_TEXT));

        // With SCORE_WALL_TYPE set to 1 in setUp, the score menu opens the offers wall dialog.
        shadowOf(activity).clickMenuItem(R.id.score_menu);
        assertEquals("Offers wall (stand-in)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        shadowOf(activity).clickMenuItem(R.id.switch_category);
        // Switching category reloads the grid, which then holds two items.
        waitFor(() -> activity.episodeBtnGv.getCount() == 2);
    }

    @Test
    public void longPressDownloadsAnEpisodeForItsCost() throws Exception {
        Robolectric.setupService(VideoService.class);
        openCarousel();
        // Spending 40 offsets the 40-point daily login reward that the carousel grants (see
        // CarouselActivityTest), so the balance is the 100 awarded next.
        PointsManager.getInstance(app).spendPoints(40);
        PointsManager.getInstance(app).awardPoints(100);
        final AlbumActivity activity = open(album, 3);
        // Pollers already running before this test's download are remembered, so the last check
        // only concerns new ones.
        final Set<Thread> earlier = sizePollers();
        longPress(activity.episodeBtnGv, 0);
        // A balance of 100 at 20 per item allows 100 / 20 = 5 downloads, which is the count the
        // message states.
        assertEquals("下载1项内容将会消耗20积分\n你目前的积分为100,还可以下载5项内容,每天登录以及分享都会赠送积分哦",
                shadowOf(confirm()).getMessage());

        // The charge lands after the background download start: 100 - 20 = 80.
        waitFor(() -> PointsManager.getInstance(app).queryPoints() == 80);
        final DownloadManager.Request request = shadowOf((DownloadManager) app
                .getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(1);
        // This is request 1, the first of the test, and it fetches episode 1's part1 file.
        assertEquals("http://media.videosite.example/1-1/part1.mp4", shadowOf(request).getUri().toString());
        final ArrayList<String> episode = new ArrayList<String>();
        episode.add(EPISODE + "1.html");
        // Element 4 of the stored episode is the download id "1", matching request 1.
        assertEquals("1", BootstrapApplication.db.getOfflineEpisodeInfo(episode).episodeInfo.get(4));
        waitFor(() -> background(activity.episodeBtnGv, 0) == R.drawable.episode_btn_downloading_selector);

        // Deleting the downloading episode removes its download, which ends the size polling.
        longPress(activity.episodeBtnGv, 0);
        assertNull(BootstrapApplication.db.getOfflineEpisodeInfo(episode).episodeInfo);
        // Ends once every poller alive now already existed before the long press, so this
        // download's size polling has stopped.
        waitFor(() -> earlier.containsAll(sizePollers()));
    }

    @Test
    public void tooFewPointsOffersTheWall() throws Exception {
        PointsManager.getInstance(app).awardPoints(10);
        final AlbumActivity activity = open(album, 3);
        longPress(activity.episodeBtnGv, 0);
        // 10 points is below the cost of 20, so the message states both numbers. Confirming opens
        // the type-1 wall and spends nothing, and the balance stays 10.
        assertEquals("下载1项内容需消耗20积分，你目前的积分为10\n可以通过分享内容或完成任务获取积分喔",
                shadowOf(confirm()).getMessage());
        assertEquals("Offers wall (stand-in)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(10, PointsManager.getInstance(app).queryPoints());
    }

    @Test
    public void selectedEpisodesWithoutStreamsFailWithoutCost() throws Exception {
        Robolectric.setupService(VideoService.class);
        PointsManager.getInstance(app).awardPoints(100);
        // Album 2 has two episodes. download_multi starts the action mode, the two item clicks
        // select both, and performIdentifierAction on the mode's menu asks for confirmation.
        final AlbumActivity activity = open(album("/album/2", "海边小镇"), 2);
        shadowOf(activity).clickMenuItem(R.id.download_multi);
        activity.episodeBtnGv.performItemClick(item(activity.episodeBtnGv, 0), 0, 0);
        activity.episodeBtnGv.performItemClick(item(activity.episodeBtnGv, 1), 1, 0);
        actionMode(activity).getMenu().performIdentifierAction(R.id.download_multi, 0);
        // Two selected items at 20 each gives a total of 40 in the message.
        assertTrue(shadowOf(confirm()).getMessage().toString().startsWith("下载2项内容将会消耗40积分"));

        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("泪奔"));
        assertEquals("泪奔,以下视频不提供下载： 海边小镇 02  没有扣除相应积分", ShadowToast.getTextOfLatestToast());
        // The toast names episode 02 as having no download. The balance ends at 100 - 20 = 80, so
        // only the episode that had a stream was charged.
        assertEquals(80, PointsManager.getInstance(app).queryPoints());
    }

    @Test
    public void selectedEpisodesKeepTheirOwnSizeAndFile() throws Exception {
        Robolectric.setupService(VideoService.class);
        openCarousel();
        PointsManager.getInstance(app).awardPoints(100);
        final AlbumActivity activity = open(album, 3);
        shadowOf(activity).clickMenuItem(R.id.download_multi);
        // Selects items 0 and 2, episodes 1 and 3, so two requests are expected.
        activity.episodeBtnGv.performItemClick(item(activity.episodeBtnGv, 0), 0, 0);
        activity.episodeBtnGv.performItemClick(item(activity.episodeBtnGv, 2), 2, 0);
        actionMode(activity).getMenu().performIdentifierAction(R.id.download_multi, 0);
        confirm();

        final ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        waitFor(() -> downloads.getRequestCount() == 2);
        assertEquals("http://media.videosite.example/1-1/part1.mp4", shadowOf(downloads.getRequest(1)).getUri().toString());
        // Sets different sizes on the two requests. The app's size polling copies each into its
        // own episode's total_size, which is awaited and checked below.
        shadowOf(downloads.getRequest(1)).setTotalSize(1000);
        shadowOf(downloads.getRequest(2)).setTotalSize(5000);
        final ArrayList<String> first = new ArrayList<String>(Arrays.asList(EPISODE + "1.html"));
        final ArrayList<String> third = new ArrayList<String>(Arrays.asList(EPISODE + "3.html"));
        waitFor(() -> BootstrapApplication.db.getOfflineEpisodeInfo(first).total_size > 0
                && BootstrapApplication.db.getOfflineEpisodeInfo(third).total_size > 0);
        assertEquals(1000, BootstrapApplication.db.getOfflineEpisodeInfo(first).total_size);
        assertEquals(5000, BootstrapApplication.db.getOfflineEpisodeInfo(third).total_size);

        // The 1000-byte file matches request 1's total size of 1000. With the status set to
        // successful, getOfflineStatus gives 1 and the file is kept.
        download(first);
        shadowOf(downloads.getRequest(1)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(1, BootstrapApplication.db.getOfflineStatus(album,
                BootstrapApplication.db.getOfflineEpisodeInfo(first).episodeInfo));
        assertTrue(new File(Constants.getVideoPath(first)).exists());
    }

    @Test
    public void longPressOnADownloadedEpisodeDeletesIt() throws Exception {
        final ArrayList<String> third = offline(album, EPISODE + "3.html");
        download(third);
        final AlbumActivity activity = open(album, 3);
        // Item 2 is the downloaded episode 3. A long press deletes it with a toast, removes its
        // record and file, and resets its background to episode_btn_purple_bold_sel.
        longPress(activity.episodeBtnGv, 2);
        assertEquals("删除《春天的故事 03》", ShadowToast.getTextOfLatestToast());
        assertNull(BootstrapApplication.db.getOfflineEpisodeInfo(third).episodeInfo);
        assertFalse(new File(Constants.getVideoPath(third)).exists());
        assertEquals(R.drawable.episode_btn_purple_bold_sel, background(activity.episodeBtnGv, 2));
    }

    @Test
    public void unknownAlbumShowsTheEmptyText() throws Exception {
        // No album_type extra is passed and the catalog has no /album/404, so the empty view
        // shows. download_multi then starts no action mode.
        final AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class,
                new Intent().putExtra("album", album("/album/404", "?"))).setup().get();
        waitFor(() -> activity.emptyView.getVisibility() == View.VISIBLE);
        assertEquals("暂无剧集", activity.emptyView.getText().toString());
        shadowOf(activity).clickMenuItem(R.id.download_multi);
        assertNull(actionMode(activity));
    }
}
