/*
 * Drives VideoPlayActivity under Robolectric with shadowed MediaPlayers. setUp registers each
 * media URL with a length of LENGTH, keeps the most recently created MediaPlayer in player, and
 * builds a three-episode play queue for album 1. play starts VideoService, sets the activity up
 * from an intent and fires surfaceCreated by hand. waitForPlaying then advances the main looper a
 * second at a time until the newest player is STARTED on the expected source. Since player always
 * follows the newest MediaPlayer, a second play call moves it to the new activity's player. The
 * tests cover resuming from saved progress, fragment order, stream sources, controls,
 * preparing-state requests, share rewards and the ad dialog.
 */
package com.mideren.mideren.bootstrap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;

import com.mideren.mideren.bootstrap.BootstrapApplication;
import com.mideren.mideren.bootstrap.R;
import com.mideren.mideren.bootstrap.SiteTestCase;
import com.mideren.mideren.bootstrap.authenticator.ApiKeyProvider;
import com.mideren.mideren.bootstrap.core.AlbumInfo;
import com.mideren.mideren.bootstrap.core.BootstrapService;
import com.mideren.mideren.bootstrap.core.Constants;
import com.mideren.mideren.bootstrap.core.SearchVideo;
import com.mideren.mideren.bootstrap.core.UserAgentProvider;
import com.mideren.mideren.bootstrap.core.VideoService;

import net.youmi.android.offers.PointsManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

public class VideoPlayActivityTest extends SiteTestCase {

    /**
     * Episode page URLs are this prefix plus the episode id plus ".html".
     */
    private static final String EPISODE = "http://www.videosource.example/v/";
    /**
     * Base URL of every media fragment registered in setUp.
     */
    private static final String MEDIA = "http://media.videosite.example/";
    /**
     * Length of every registered media fragment in milliseconds. It is also the end point that
     * fling and seek-bar positions are worked out from.
     */
    private static final int LENGTH = 60000;

    private final SearchVideo album = album("/album/1", "春天的故事");
    /**
     * Play queue for album 1, with one episode list per entry in the form built by episode.
     */
    private final ArrayList<ArrayList<String>> queue = new ArrayList<ArrayList<String>>();
    /**
     * Set by the create listener, so it always holds the latest MediaPlayer the shadow made,
     * across activities.
     */
    private MediaPlayer player;

    /**
     * Builds an episode as the list [page URL, id, title, number]. For example, episode("1-2",
     * "2") gives [EPISODE + "1-2.html", "1-2", "第2集", "2"].
     */
    static ArrayList<String> episode(final String id, final String number) {
        return new ArrayList<String>(Arrays.asList(EPISODE + id + ".html", id, "第" + number + "集", number));
    }

    @Before
    public void setUp() {
        // Every new MediaPlayer overwrites player, so assertions always read the one most recently
        // created.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
        // Episode 1-1 is split into three fragments, 1-2 into two, and 1-3 is a single file. The
        // shadow can only prepare sources registered this way. Each one gets length LENGTH and a
        // preparation delay of 0.
        for (final String media : new String[]{"1-1/part1.mp4", "1-1/part2.mp4", "1-1/part3.mp4",
                "1-2/part1.mp4", "1-2/part2.mp4", "1-3/full.mp4"})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + media),
                    new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
        for (int i = 1; i <= 3; i++)
            queue.add(episode("1-" + i, String.valueOf(i)));
        // Sets the no-ad window that spotAdShowsUntilClickedThenNotWithinTheNoAdWindow relies on.
        BootstrapApplication.loginInfo.NO_AD_DURATION = 21600;
    }

    private Intent intent(final ArrayList<String> episode) {
        // Carries no album_info; tests that need one add it to the returned intent.
        return new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("video", episode).putExtra("album", album).putExtra("play_queue", queue);
    }

    /** Opens the player with the app's VideoService running, and lets its surface appear. */
    private ActivityController<VideoPlayActivity> play(final Intent intent) throws Exception {
        Robolectric.setupService(VideoService.class);
        final ActivityController<VideoPlayActivity> controller =
                Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        // Robolectric's fake surface holder does not call its callbacks by itself. The loop below
        // calls surfaceCreated on each registered callback to act as the surface appearing.
        final SurfaceHolder holder = shadowOf(controller.get().surface_view).getFakeSurfaceHolder();
        for (final SurfaceHolder.Callback callback : shadowOf(controller.get().surface_view)
                .getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(holder);
        return controller;
    }

    /** Lets time pass, a second at a time, until the player plays the media. */
    private void waitForPlaying(final String media) throws Exception {
        waitFor(() -> {
            // Done only when the newest player holds exactly this source and has started. Any
            // other state lets one more second of looper time pass, so prepare, completion and
            // timer callbacks get to run.
            if (player != null && DataSource.toDataSource(media).equals(shadowOf(player).getDataSource())
                    && shadowOf(player).getState() == State.STARTED)
                return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return false;
        });
    }

    @Test
    public void playsTheFragmentsInOrderFromTheSavedProgressThenTheNextEpisode() throws Exception {
        // Saves 4000 ms of progress for the first episode, so playback must resume there instead
        // of at 0.
        BootstrapApplication.db.setEpisode(queue.get(0), 4000);
        final ActivityController<VideoPlayActivity> controller = play(intent(queue.get(0)));
        waitForPlaying(MEDIA + "1-1/part1.mp4");
        final int resumed = player.getCurrentPosition();
        // waitForPlaying may idle up to one more second after the seek before it sees STARTED, so
        // the position falls between 4000 and 5000.
        assertTrue(resumed >= 4000 && resumed <= 5000);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        controller.pause();
        // Pausing stores the current position. For example, resuming at 4300 and playing 2000 ms
        // saves 6300.
        assertEquals(resumed + 2000, BootstrapApplication.db.getEpisode(queue.get(0)));
        controller.resume();
        // After resume, the surface is announced again directly on the activity, because playback
        // waits for a surface.
        controller.get().surfaceCreated(shadowOf(controller.get().surface_view).getFakeSurfaceHolder());

        // Part 1 plays on from about 6 s to its end at LENGTH, then part 2 and part 3 follow in
        // that order.
        waitForPlaying(MEDIA + "1-1/part2.mp4");
        waitForPlaying(MEDIA + "1-1/part3.mp4");
        // Playing part 3 for its full length ends the episode. The activity then finishes and
        // starts the next queue entry, episode 1-2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LENGTH));
        assertTrue(controller.get().isFinishing());
        assertEquals(queue.get(1), shadowOf(controller.get()).getNextStartedActivity()
                .getSerializableExtra("video"));
    }

    @Test
    public void streamsComeThroughTheFetchRoundTripOrTheOfflineFileElseTheWebView() throws Exception {
        // Episode 1-2 has no offline copy, so its first fragment comes from the media site.
        play(intent(queue.get(1)));
        waitForPlaying(MEDIA + "1-2/part1.mp4");

        // Stores episode 1-3 as offline and downloads it. Its local path is then registered so the
        // shadow can play it, and the player must use that file instead of MEDIA + "1-3/full.mp4".
        final ArrayList<String> third = offline(album, EPISODE + "1-3.html");
        download(third);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constants.getVideoPath(third)),
                new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
        play(intent(queue.get(2)));
        waitForPlaying(Constants.getVideoPath(third));

        final SearchVideo album2 = album("/album/2", "海边小镇");
        final AlbumInfo info = new BootstrapService("key", (UserAgentProvider) null).getAlbumInfo("/album/2");
        // None of the media registered in setUp belongs to episode 2-2. The test expects the
        // activity to fall back to a visible WebView that loads the album's show page.
        final VideoPlayActivity web = play(new Intent().putExtra("video", episode("2-2", "2"))
                .putExtra("album", album2).putExtra("album_info", info)).get();
        waitFor(() -> web.webview.getVisibility() == View.VISIBLE);
        assertEquals("http://www.videosource.example/show/2.html", shadowOf(web.webview).getLastLoadedUrl());
    }

    @Test
    public void controlsLockToggleSeekSwitchAndPauseOnScreenOff() throws Exception {
        final AlbumInfo info = new BootstrapService("key", (UserAgentProvider) null).getAlbumInfo("/album/1");
        final VideoPlayActivity activity = play(intent(queue.get(0)).putExtra("album_info", info)).get();
        waitForPlaying(MEDIA + "1-1/part1.mp4");
        // The list menu item opens a screen carrying this activity's album, matched by page info.
        shadowOf(activity).clickMenuItem(R.id.menu_show_list);
        assertEquals(album.getPageInfo(), ((SearchVideo) shadowOf(activity).getNextStartedActivity()
                .getSerializableExtra("album")).getPageInfo());
        // The source menu item opens the show page of album 1 as the intent's data URL.
        shadowOf(activity).clickMenuItem(R.id.menu_show_source);
        assertEquals("http://www.videosource.example/show/1.html",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // A double tap toggles playback. After the first tap the player is paused and the prompt
        // icon shows the pause drawable; the second tap restarts the player.
        activity.onDoubleTap(null);
        assertEquals(State.PAUSED, shadowOf(player).getState());
        assertEquals(View.VISIBLE, activity.prompt_icon.getVisibility());
        assertEquals(R.drawable.ic_action_pause, shadowOf(activity.prompt_icon.getDrawable()).getCreatedFromResId());
        activity.onDoubleTap(null);
        assertEquals(State.STARTED, shadowOf(player).getState());

        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.findViewById(R.id.pause).performClick();
        assertEquals(State.PAUSED, shadowOf(player).getState());
        activity.findViewById(R.id.pause).performClick();
        assertEquals(State.STARTED, shadowOf(player).getState());
        final SeekBar bar = (SeekBar) activity.findViewById(R.id.mediacontroller_progress);
        // Seek-bar progress is scaled to a range of 1000, so 500 means halfway: 500 / 1000 × 60000
        // gives 30000 ms.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 500, true);
        // Idling lets the posted seek reach the player before its position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LENGTH / 2, shadowOf(player).getCurrentPositionRaw());

        final int position = shadowOf(player).getCurrentPositionRaw();
        final View controls = ReflectionHelpers.getField(activity, "videoControllerView");
        // A horizontal fling that starts just inside the controller's top edge is not taken as a
        // seek, so onFling returns false.
        assertFalse(activity.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, controls.getTop() + 1, 0),
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, controls.getTop() + 1, 0), 1000, 0));
        final int picture = activity.video_container.getHeight() / 2;
        // The same fling across the middle of the picture is handled and seeks 15000 ms forward,
        // so 30000 becomes 45000.
        assertTrue(activity.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, picture, 0),
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, picture, 0), 1000, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(position + 15000, shadowOf(player).getCurrentPositionRaw());

        // Locking shows the closed-lock drawable, and while locked a fling over the picture is
        // refused. The second click unlocks.
        activity.lock.performClick();
        assertEquals(R.drawable.ic_lock_closed, shadowOf(activity.lock.getDrawable()).getCreatedFromResId());
        assertFalse(activity.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0),
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 500, 0), 1000, 0));
        activity.lock.performClick();

        // queue.get(0) is the first queue entry, so "previous" only shows a toast.
        activity.findViewById(R.id.video_previous_button).performClick();
        assertEquals("\u5df2\u7ecf\u662f\u7b2c\u4e00\u96c6", ShadowToast.getTextOfLatestToast());
        // "Next" starts queue.get(1) and passes on the same album info.
        activity.findViewById(R.id.video_next_button).performClick();
        final Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(queue.get(1), next.getSerializableExtra("video"));
        assertEquals(info.getAlbumId(), ((AlbumInfo) next.getSerializableExtra("album_info")).getAlbumId());

        // Opening a second player moves player to that activity's MediaPlayer. That player is the
        // one the screen-off broadcast must pause after the looper delivers it.
        final VideoPlayActivity second = play(intent(queue.get(1))).get();
        waitForPlaying(MEDIA + "1-2/part1.mp4");
        second.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(State.PAUSED, shadowOf(player).getState());
    }

    @Test
    public void requestsWhilePreparingWaitForThePreparedPlayerAndKeepTheProgress() throws Exception {
        BootstrapApplication.db.setEpisode(queue.get(2), 4000);
        // Registers 1-3 again with a 3000 ms preparation delay, so the player stays in PREPARING
        // until the looper advances.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + "1-3/full.mp4"),
                new ShadowMediaPlayer.MediaInfo(LENGTH, 3000));
        final ActivityController<VideoPlayActivity> controller = play(intent(queue.get(2)));
        // This wait does not idle the looper, so it ends while preparation is still pending.
        waitFor(() -> player != null && shadowOf(player).getState() == State.PREPARING);
        // From here on, any MediaPlayer call that is invalid in the current state fails the test.
        // Pausing, resuming and double-tapping during preparation must therefore not call the
        // player out of turn.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        controller.pause();
        // Pausing before the player is prepared keeps the saved 4000 ms instead of overwriting it.
        assertEquals(4000, BootstrapApplication.db.getEpisode(queue.get(2)));
        controller.resume();
        controller.get().onDoubleTap(null);
        waitForPlaying(MEDIA + "1-3/full.mp4");
        // The double tap during preparation waits for the prepared player, and playback still
        // starts from the saved progress.
        assertTrue(player.getCurrentPosition() >= 4000);
    }

    @Test
    public void sharingToAListedAppRewardsOncePerInterval() throws Exception {
        // Each qualifying share awards 20 points, at most once per SHARE_INTER interval.
        BootstrapApplication.loginInfo.SHARE_AWARD = 20;
        BootstrapApplication.loginInfo.SHARE_INTER = 7200;
        final VideoPlayActivity activity = play(intent(queue.get(0))).get();
        // The target package is Constants.SHARE_WEIXIN, which the test name counts as a listed
        // app; the class name "Share" only completes the component.
        final Intent share = new Intent().setComponent(new ComponentName(Constants.SHARE_WEIXIN, "Share"));
        activity.onShareTargetSelected(null, share);
        // The first share shows a toast whose text ends with the award of 20.
        assertEquals("发现好东西一定要分享，获取积分20", ShadowToast.getTextOfLatestToast());
        // A second share within the interval adds nothing. After idling, the balance is 20, not
        // 40.
        activity.onShareTargetSelected(null, share);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, PointsManager.getInstance(activity).queryPoints());
    }

    @Test
    public void spotAdShowsUntilClickedThenNotWithinTheNoAdWindow() throws Exception {
        play(intent(queue.get(0)));
        // Opening the player shows the ad as an alert dialog. The title is checked to be sure this
        // is that dialog.
        final AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ad (stand-in)", shadowOf(ad).getTitle());
        assertEquals("\u5e7f\u544a\u53ef\u4ee5\u7acb\u5373\u5173\u95ed, \u70b9\u51fb\u540e6\u5c0f\u65f6\u5185\u4e0d\u518d\u663e\u793a\u5e7f\u544a",
                ShadowToast.getTextOfLatestToast());
        // Clicking the dialog's positive button starts the no-ad window.
        ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Forgets the earlier dialogs, so null below means the second player showed no ad.
        ShadowAlertDialog.reset();
        play(intent(queue.get(1)));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
