/*
 * Binds AlbumActivity's view fields. It looks up the grid, the progress bar and the platform
 * empty-text id in source through the finder, then casts each view to its field's widget type.
 */
package com.mideren.mideren.bootstrap.ui;

import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Views;

import com.mideren.mideren.bootstrap.R;

public class AlbumActivity$$ViewInjector {
  public static void inject(Views.Finder finder, AlbumActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.grid_view);
    target.episodeBtnGv = (GridView) view;
    view = finder.findById(source, R.id.progress_bar);
    target.progressBar = (ProgressBar) view;
    view = finder.findById(source, android.R.id.empty);
    target.emptyView = (TextView) view;
  }
}
