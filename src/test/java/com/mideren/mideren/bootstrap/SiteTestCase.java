/*
 * Base class for the app's Robolectric tests. It starts one VideoSiteServer over the catalog file
 * for the whole JVM and calls useAsProxy on it, then resets the DevInstance score and the offline
 * video folder before each test. Subclasses build records with album, offline and download, open
 * screens with openCarousel, launch and passIntroduction, and reach pager fragments and action
 * modes with page and actionMode. Work started by a helper only shows its effect after the main
 * looper runs, so those helpers idle the looper or call waitFor before returning.
 */
package com.mideren.mideren.bootstrap;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import cn.android.vip.feng.devmain.DevInstance;

import com.mideren.mideren.bootstrap.core.Constants;
import com.mideren.mideren.bootstrap.core.SearchVideo;
import com.mideren.mideren.bootstrap.ui.CarouselActivity;

import example.videosite.VideoSiteServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Runs the app in Robolectric against the stand-in video site.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SiteTestCase {

    private static VideoSiteServer site;

    @BeforeClass
    public static void startSite() throws IOException {
        if (site == null) {
            // The catalog path is relative, so it resolves against the process's working
            // directory.
            site = new VideoSiteServer(new File("stubs/site/catalog.json"), 0);
            site.useAsProxy();
        }
    }

    /**
     * The mobile7 balance and the offline video folder are process-wide: each test's app starts
     * with a balance of 0 and no downloaded files.
     */
    @Before
    public void clearProcessWideState() {
        // Adds the negative of the current score, so a score of 35 gets addScore(-35) and ends at
        // the 0 the comment above describes.
        DevInstance.getInstance().addScore(-DevInstance.getInstance().getScore());
        // listFiles returns null when the folder does not exist or is not a directory, hence the
        // check. Only entries directly in the folder are deleted.
        final File[] videos = new File(Constants.VIDEO_PATH).listFiles();
        if (videos != null)
            for (final File video : videos)
                video.delete();
    }

    /**
     * Opens the carousel as the introduction reopens it, and waits for its pages.
     */
    public static ActivityController<CarouselActivity> openCarousel() throws Exception {
        // The hide_introduction extra opens the carousel the way a reopen does. setup drives the
        // activity through create, start, resume and visible.
        final ActivityController<CarouselActivity> controller = Robolectric.buildActivity(
                CarouselActivity.class, new Intent().putExtra("hide_introduction", true)).setup();
        final ViewPager pager = (ViewPager) controller.get().findViewById(R.id.vp_pages);
        // The pager has no adapter right after setup. waitFor keeps idling the main looper until
        // one is set, or fails after 15 seconds.
        waitFor(() -> pager.getAdapter() != null);
        return controller;
    }

    /**
     * The album carries only its page path and title. DBData looks albums up by that path, as in
     * getAlbum("/album/1").
     */
    public static SearchVideo album(final String page, final String title) {
        final SearchVideo album = new SearchVideo();
        album.page_info = page;
        album.title_info = title;
        return album;
    }

    /** Records an episode of the album offline, as a started download does. */
    public static ArrayList<String> offline(final SearchVideo album, final String videoUrl) {
        // The episode list holds the page URL, then "1", "01" and "1". Tests append a download id
        // as a fifth element (index 4). The "01" reappears as the completion notification's text
        // in DownloadReceiverTest.
        final ArrayList<String> episode = new ArrayList<String>(Arrays.asList(videoUrl, "1", "01", "1"));
        // The album is stored with progress 0 before its episode. The last argument of addOffline
        // is 0 here, while DBDataTest passes recorded sizes such as 1250.
        BootstrapApplication.db.setAlbum(album, 0);
        BootstrapApplication.db.addOffline(album, episode, 0);
        return episode;
    }

    /** Writes the episode's offline file, as a finished download leaves it. */
    public static void download(final ArrayList<String> episode) throws Exception {
        // Constants.getVideoPath gives the file's location, the folder that clearProcessWideState
        // empties before each test.
        final File file = new File(Constants.getVideoPath(episode));
        final FileOutputStream out = new FileOutputStream(file);
        // The file is exactly 1000 zero bytes. DBDataTest's expectations for recorded sizes 1250
        // and 1300, and AlbumActivityTest's total size of 1000, are set against this length.
        out.write(new byte[1000]);
        out.close();
    }

    /**
     * Starts the activity an intent names, as Android would.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch(final Intent intent)
            throws ClassNotFoundException {
        // The class comes from the intent's component, so the intent must be explicit. An implicit
        // intent has a null getComponent() and throws NullPointerException here.
        final Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * The fragment a pager shows at a position.
     */
    @SuppressWarnings("unchecked")
    public static <T> T page(final FragmentActivity activity, final int position) {
        // The tag follows the "android:switcher:<viewId>:<itemId>" form that FragmentPagerAdapter
        // gives its fragments, so this assumes item ids equal positions. It returns null until the
        // pager has created that page. The cast is unchecked, so a wrong T fails with
        // ClassCastException at the caller's assignment.
        return (T) activity.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.vp_pages + ":" + position);
    }

    /**
     * Goes to the introduction's last page and taps its start button; returns what the closing
     * introduction starts.
     */
    public static Intent passIntroduction(final Intent introduction) throws Exception {
        final ActivityController<FragmentActivity> controller = launch(introduction);
        final FragmentActivity activity = controller.get();
        ((ViewPager) activity.findViewById(R.id.vp_pages)).setCurrentItem(3);
        // Idling lets the pager create page 3's fragment before page(activity, 3) looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        // Clears what the introduction started on launch, so the result below is only what the tap
        // and the close start.
        shadowOf(activity).clearNextStartedActivities();
        SiteTestCase.<android.support.v4.app.Fragment>page(activity, 3).getView().findViewById(R.id.button_login).performClick();
        // Only a finishing introduction is paused, stopped and destroyed, so anything it starts
        // while closing is recorded. Opened from the carousel's menu, it starts nothing and this
        // returns null.
        if (activity.isFinishing())
            controller.pause().stop().destroy();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The action mode the activity's window shows; its menu's items are tapped through
     * performIdentifierAction.
     */
    public static android.view.ActionMode actionMode(final Activity activity) {
        // Reads the decor view's private mPrimaryActionMode field by reflection. It is null when
        // no action mode is shown, which AlbumActivityTest uses to check that none started.
        return ReflectionHelpers.getField(activity.getWindow().getDecorView(), "mPrimaryActionMode");
    }

    /**
     * Runs the main looper until the condition holds: background work posts its results there.
     */
    public static void waitFor(final Callable<Boolean> condition) throws Exception {
        // The deadline is 15 seconds by wall clock. Each round idles the main looper, checks, then
        // sleeps 20 ms so background threads can post. An exception thrown by the condition
        // propagates at once.
        final long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(20);
        }
        // fail throws an AssertionError, so the test stops here with that message.
        fail("condition not reached");
    }
}
