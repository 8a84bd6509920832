package com.mideren.mideren.bootstrap.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Views;

import com.viewpagerindicator.TitlePageIndicator;

public class CarouselActivity$$ViewInjector {
  /**
   * Each cast must match the view type in the layout, or inject throws ClassCastException.
   */
  public static void inject(Views.Finder finder, final CarouselActivity target, Object source) {
    View view;
    view = finder.findById(source, 2131165257);
    target.indicator = (TitlePageIndicator) view;
    view = finder.findById(source, 2131165258);
    target.pager = (ViewPager) view;
  }
}
