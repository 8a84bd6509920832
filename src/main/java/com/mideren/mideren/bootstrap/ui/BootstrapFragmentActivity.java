/*
 * Base for the app's activities: fills @Inject fields from the application graph and binds views
 * after each layout is set.
 */
package com.mideren.mideren.bootstrap.ui;

import android.os.Bundle;

import butterknife.Views;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.mideren.mideren.bootstrap.BootstrapApplication;

/**
 * Base activity: injected on create, views bound as soon as the content is set.
 */
public class BootstrapFragmentActivity extends SherlockFragmentActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so a subclass that calls super first has its injected fields
        // for the rest of its own onCreate.
        BootstrapApplication.getInstance().inject(this);
    }

    @Override
    public void setContentView(final int layoutResId) {
        super.setContentView(layoutResId);
        // Views are bound right after inflation, so they can be used as soon as setContentView
        // returns.
        Views.inject(this);
    }
}
