/*
 * Command-line entry point that runs the single Launch test through JUnitCore. It prints each
 * failure's stack trace to stderr and exits with 0 on success or 1 otherwise. The test starts the
 * package's launch intent. If that activity finishes at once, it follows the intent it started
 * through passIntroduction and launches the result. It then waits for the main pager's page 1 grid
 * to fill and prints the page titles and that grid's album titles.
 */
package com.mideren.mideren.bootstrap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.mideren.mideren.bootstrap.core.SearchVideo;
import com.mideren.mideren.bootstrap.ui.VideoGridFragment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: launches the app's launcher activity in its host (Robolectric) against the
 * stand-in video site, passes the introduction of a first open, and prints the main screen.
 */
public class StartApp {

    public static void main(final String[] args) {
        // Launch is a nested class so JUnitCore can run it alone, with SiteTestCase's server start
        // and state reset around it.
        final Result result = JUnitCore.runClasses(Launch.class);
        for (final Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    public static class Launch extends SiteTestCase {

        @Test
        public void launch() throws Exception {
            final String name = RuntimeEnvironment.getApplication().getPackageName();
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(name);
            Activity activity = launch(intent).get();
            // A finishing launcher marks a first open. The carousel then starts the introduction
            // before anything else, so getNextStartedActivity yields the introduction.
            if (activity.isFinishing()) {
                intent = shadowOf(activity).getNextStartedActivity();
                System.out.println("First open: " + intent.getComponent().getShortClassName());
                intent = passIntroduction(intent);
                // Launches whatever passIntroduction returned. After a first open that is the
                // reopened carousel.
                activity = launch(intent).get();
            }
            final FragmentActivity main = (FragmentActivity) activity;
            final ViewPager pager = (ViewPager) main.findViewById(R.id.vp_pages);
            // page(main, 1) is null until the pager has created that fragment, so it is checked
            // before getGridView to avoid a NullPointerException. The wait ends once the grid
            // holds at least one album.
            waitFor(() -> pager.getAdapter() != null && page(main, 1) != null
                    && ((VideoGridFragment) page(main, 1)).getGridView().getCount() > 0);
            System.out.println("Main screen: " + main.getComponentName().getShortClassName());
            for (int i = 0; i < pager.getAdapter().getCount(); i++)
                System.out.println("Page " + i + ": " + pager.getAdapter().getPageTitle(i));
            // Page 1 is the one the wait above filled. The other pages are not waited for, so only
            // their titles are printed.
            final VideoGridFragment hot = page(main, 1);
            for (int i = 0; i < hot.getGridView().getCount(); i++)
                System.out.println("  " + ((SearchVideo) hot.getGridView().getItemAtPosition(i))
                        .getTitleInfo());
        }
    }
}
