package com.mideren.mideren.bootstrap.ui;

import android.app.Activity;

/**
 * Event bus event carrying an activity
 */
public class ContextEvent {
    /**
     * Holds a strong reference to the activity for as long as the event is kept.
     */
    final public Activity activity;

    public ContextEvent(final Activity activity) {
        this.activity = activity;
    }
}
