/*
 * Binds IntroductionActivity's view fields: looks up the pager and title indicator by id in the
 * given source and casts them into the target's package-private fields.
 */
package com.mideren.mideren.bootstrap.util;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Views;

import com.mideren.mideren.bootstrap.R;
import com.viewpagerindicator.TitlePageIndicator;

public class IntroductionActivity$$ViewInjector
{
    public static void inject(Views.Finder finder, IntroductionActivity target, Object source)
    {
        View view;
        view = finder.findById(source, R.id.vp_pages);
        target.pager = (ViewPager)view;
        view = finder.findById(source, R.id.tpi_header);
        target.indicator = (TitlePageIndicator)view;
    }
}
