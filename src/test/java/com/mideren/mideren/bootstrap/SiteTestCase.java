package com.mideren.mideren.bootstrap;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import example.videosite.VideoSiteServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
