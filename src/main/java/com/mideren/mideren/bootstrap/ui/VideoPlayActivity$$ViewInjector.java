package com.mideren.mideren.bootstrap.ui;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Views;

public class VideoPlayActivity$$ViewInjector
{
  /**
   * Binds seven views by resource id. Each cast throws ClassCastException if the layout's view
   * type differs, and the target fields must stay non-private.
   */
  public static void inject(Views.Finder finder, VideoPlayActivity target, Object source)
  {
    View view = finder.findById(source, 2131165292);
    target.surface_view = ((SurfaceView)view);
    view = finder.findById(source, 2131165297);
    target.webview = ((WebView)view);
    view = finder.findById(source, 2131165293);
    target.lock = ((ImageView)view);
    view = finder.findById(source, 2131165295);
    target.progressBar = ((ProgressBar)view);
    view = finder.findById(source, 2131165294);
    target.prompt_tv = ((TextView)view);
    view = finder.findById(source, 2131165291);
    target.video_container = ((ViewGroup)view);
    view = finder.findById(source, 2131165296);
    target.prompt_icon = ((ImageView)view);
  }
}
