package com.mideren.mideren.bootstrap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.mideren.mideren.bootstrap.SiteTestCase;
import com.mideren.mideren.bootstrap.util.IntroductionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CarouselActivityTest extends SiteTestCase {

    @Test
    public void firstOpenShowsIntroductionThenTheThreePages() throws Exception {
        final CarouselActivity first = Robolectric.buildActivity(CarouselActivity.class).setup().get();
        final Intent intro = shadowOf(first).getNextStartedActivity();
        assertEquals(IntroductionActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        final CarouselActivity second = Robolectric.buildActivity(CarouselActivity.class).setup().get();
        waitFor(() -> second.pager.getAdapter() != null);
        final ViewPager pager = second.pager;
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("搜索", pager.getAdapter().getPageTitle(0));
        assertEquals("热门", pager.getAdapter().getPageTitle(1));
        assertEquals("离线", pager.getAdapter().getPageTitle(2));
    }
}
