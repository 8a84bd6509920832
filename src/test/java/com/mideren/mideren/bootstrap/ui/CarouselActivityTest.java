/*
 * Tests CarouselActivity. It covers the first open routing through IntroductionActivity, the daily
 * login reward, a new API key after a negative login code, and the score menu and the wall each
 * SCORE_WALL_TYPE opens. It also covers the about, introduction and demo menu items. Apart from
 * the first-open test, each test opens the carousel with openCarousel. Login results arrive in the
 * background, so they are awaited through the saved LoginInfo file or
 * BootstrapApplication.loginInfo.
 */
package com.mideren.mideren.bootstrap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.mideren.mideren.bootstrap.BootstrapApplication;
import com.mideren.mideren.bootstrap.R;
import com.mideren.mideren.bootstrap.SiteTestCase;
import com.mideren.mideren.bootstrap.core.Constants;
import com.mideren.mideren.bootstrap.core.LoginInfo;
import com.mideren.mideren.bootstrap.core.VideoService;
import com.mideren.mideren.bootstrap.util.Comm;
import com.mideren.mideren.bootstrap.util.IntroductionActivity;

import net.youmi.android.offers.PointsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class CarouselActivityTest extends SiteTestCase {

    @Test
    public void firstOpenShowsIntroductionThenTheThreePages() throws Exception {
        // Without the hide_introduction extra, the first open starts the introduction, then the
        // splash, starts VideoService and finishes. getNextStartedActivity returns them in start
        // order.
        final CarouselActivity first = Robolectric.buildActivity(CarouselActivity.class).setup().get();
        final Intent intro = shadowOf(first).getNextStartedActivity();
        assertEquals(IntroductionActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
        assertEquals(VideoService.class.getName(),
                shadowOf(first).getNextStartedService().getComponent().getClassName());
        final ActivityController<FragmentActivity> shown = launch(intro);
        // The introduction has four pages, and passIntroduction moves to the last one, index 3.
        assertEquals(4, ((ViewPager) shown.get().findViewById(R.id.vp_pages)).getAdapter().getCount());
        // Recreating the introduction starts no activity.
        shown.recreate();
        assertNull(shadowOf(shown.get()).getNextStartedActivity());

        // Passing the introduction reopens the carousel, which this time stays open.
        final Intent reopen = passIntroduction(intro);
        assertEquals(CarouselActivity.class.getName(), reopen.getComponent().getClassName());
        final CarouselActivity second = (CarouselActivity) launch(reopen).get();
        assertFalse(second.isFinishing());
        waitFor(() -> second.pager.getAdapter() != null);
        // The reopened carousel has three pages, with the titles checked below.
        assertEquals(3, second.pager.getAdapter().getCount());
        assertEquals("搜索", second.pager.getAdapter().getPageTitle(0));
        assertEquals("热门", second.pager.getAdapter().getPageTitle(1));
        assertEquals("离线", second.pager.getAdapter().getPageTitle(2));
        // The update check answered "no update": no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void dailyLoginRewardsOnceADay() throws Exception {
        final CarouselActivity activity = openCarousel().get();
        // Login runs in the background, so this waits for its saved result. Code 0 comes with the
        // 40-point reward and a toast for a 0-day run.
        waitFor(() -> Comm.loadObj(activity, Constants.LOGIN_INFO_PATH) != null);
        assertEquals(0, ((LoginInfo) Comm.loadObj(activity, Constants.LOGIN_INFO_PATH)).code);
        assertEquals(40, PointsManager.getInstance(activity).queryPoints());
        assertEquals("连续登录0天, 获取40积分", ShadowToast.getTextOfLatestToast());

        // A second open in the same test sees already_rewarded set to 1, and the balance stays at
        // 40.
        openCarousel();
        waitFor(() -> BootstrapApplication.loginInfo.already_rewarded == 1);
        assertEquals(40, PointsManager.getInstance(activity).queryPoints());
    }

    @Test
    public void negativeLoginCodeForgetsTheKey() throws Exception {
        // The saved key is replaced before the carousel opens. The test expects the login to
        // answer with a negative code, and afterwards the saved key differs from the one stored
        // here.
        Comm.saveObj(RuntimeEnvironment.getApplication(), "", Constants.API_KEY_PATH);
        openCarousel();
        waitFor(() -> BootstrapApplication.loginInfo.code < 0);
        // Forgotten: the next request made a new key.
        assertNotEquals("", Comm.loadObj(RuntimeEnvironment.getApplication(), Constants.API_KEY_PATH));
    }

    @Test
    public void scoreMenuFollowsPointsAndOpensTheWallOfItsType() throws Exception {
        final CarouselActivity activity = openCarousel().get();
        // The test passes its own MenuBuilder to onCreateOptionsMenu so it can read the menu_score
        // title the activity keeps updated.
        final MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        waitFor(() -> BootstrapApplication.loginInfo.code == 0);
        // The balance is 40, from the daily login reward.
        assertEquals("40", menu.findItem(R.id.menu_score).getTitle().toString());

        // The service relays a balance change from the offers SDK to the menu.
        Robolectric.setupService(VideoService.class);
        // 40 + 50 = 90 reaches the menu title through VideoService.
        PointsManager.getInstance(activity).awardPoints(50);
        waitFor(() -> "90".equals(menu.findItem(R.id.menu_score).getTitle().toString()));

        final ArrayList<CharSequence> walls = new ArrayList<CharSequence>();
        // Dialogs stay the latest even after dismissal, so isShowing separates a type that opens
        // nothing. Type 0 gives no dialog, type 1 the offers wall and type 2 the app list.
        for (int type = 0; type <= 2; type++) {
            BootstrapApplication.loginInfo.SCORE_WALL_TYPE = type;
            shadowOf(activity).clickMenuItem(R.id.menu_score);
            final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            walls.add(dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getTitle());
            if (dialog != null)
                dialog.dismiss();
        }
        assertNull(walls.get(0));
        assertEquals("Offers wall (stand-in)", walls.get(1));
        assertEquals("App list (stand-in)", walls.get(2));
    }

    @Test
    public void aboutShowsTheWording() throws Exception {
        final CarouselActivity activity = openCarousel().get();
        shadowOf(activity).clickMenuItem(R.id.about);
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("关于", shadowOf(dialog).getTitle());
        // The about message is the wording held by the shared login info.
        assertEquals(BootstrapApplication.loginInfo.getAboutWording(), shadowOf(dialog).getMessage());
    }

    @Test
    public void introductionFromTheMenuKeepsTheCarousel() throws Exception {
        final CarouselActivity activity = openCarousel().get();
        shadowOf(activity).clickMenuItem(R.id.introduction);
        final Intent intro = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroductionActivity.class.getName(), intro.getComponent().getClassName());
        // Opened from the menu, the introduction leaves the carousel running, so passing it starts
        // nothing and null comes back.
        assertFalse(activity.isFinishing());
        assertNull(passIntroduction(intro));
    }

    @Test
    public void demoVideoOpensThePlayerOnTheDemo() throws Exception {
        final CarouselActivity activity = openCarousel().get();
        shadowOf(activity).clickMenuItem(R.id.demo_video);
        final Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), player.getComponent().getClassName());
        // The demo item opens VideoPlayActivity with a fixed page URL as element 0 of the video
        // extra.
        assertEquals("http://v.youku.com/v_show/id_XNjEyODk1MzM2.html",
                ((ArrayList<?>) player.getSerializableExtra("video")).get(0));
    }
}
