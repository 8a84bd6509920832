/*
 * Binds the activity's indicator and pager fields to views found in source by id. Each found view
 * is cast to its field's type, so a layout view of another type throws ClassCastException.
 */
package com.mideren.mideren.bootstrap.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Views;

import com.mideren.mideren.bootstrap.R;
import com.viewpagerindicator.TitlePageIndicator;

public class CarouselActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final CarouselActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.tpi_header);
    target.indicator = (TitlePageIndicator) view;
    view = finder.findById(source, R.id.vp_pages);
    target.pager = (ViewPager) view;
  }
}
