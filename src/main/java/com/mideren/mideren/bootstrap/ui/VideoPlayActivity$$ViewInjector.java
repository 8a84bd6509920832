/*
 * Binds the seven view fields of VideoPlayActivity. It looks up each id in source through the
 * Butter Knife Finder and casts the result to the field's type. The lookups run in a fixed order.
 * A view of the wrong type fails at its cast and throws, so the fields after it are not assigned.
 */
package com.mideren.mideren.bootstrap.ui;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Views;

import com.mideren.mideren.bootstrap.R;

public class VideoPlayActivity$$ViewInjector
{
  public static void inject(Views.Finder finder, VideoPlayActivity target, Object source)
  {
    View view = finder.findById(source, R.id.surfaceview);
    target.surface_view = ((SurfaceView)view);
    view = finder.findById(source, R.id.web_view);
    target.webview = ((WebView)view);
    view = finder.findById(source, R.id.lock);
    target.lock = ((ImageView)view);
    view = finder.findById(source, R.id.progressbar);
    target.progressBar = ((ProgressBar)view);
    view = finder.findById(source, R.id.prompt);
    target.prompt_tv = ((TextView)view);
    view = finder.findById(source, R.id.video_container);
    target.video_container = ((ViewGroup)view);
    view = finder.findById(source, R.id.prompt_icon);
    target.prompt_icon = ((ImageView)view);
  }
}
