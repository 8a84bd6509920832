package com.mideren.mideren.bootstrap;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import example.videosite.VideoSiteServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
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
            site = new VideoSiteServer(new File("stubs/site/catalog.json"), 0);
            site.useAsProxy();
        }
    }

    /**
     * Starts the activity an intent names, as Android would.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch(final Intent intent)
            throws ClassNotFoundException {
        final Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * The fragment a pager shows at a position.
     */
    @SuppressWarnings("unchecked")
    public static <T> T page(final FragmentActivity activity, final int position) {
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
        shadowOf(Looper.getMainLooper()).idle();
        SiteTestCase.<android.support.v4.app.Fragment>page(activity, 3).getView().findViewById(R.id.button_login).performClick();
        if (activity.isFinishing())
            controller.pause().stop().destroy();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Runs the main looper until the condition holds: background work posts its results there.
     */
    public static void waitFor(final Callable<Boolean> condition) throws Exception {
        final long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(20);
        }
        fail("condition not reached");
    }
}
