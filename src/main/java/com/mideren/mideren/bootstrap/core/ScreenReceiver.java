/*
 * Broadcast receiver that turns the screen-off broadcast into a VideoControlEvent posted on the
 * shared bus.
 */
package com.mideren.mideren.bootstrap.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mideren.mideren.bootstrap.BootstrapApplication;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * Pauses the video when the screen goes off; VideoService keeps the current episode for the
 * event's null list.
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Inject Bus BUS;

    public ScreenReceiver() {
        // Built outside Dagger, so it fills BUS itself; this needs BootstrapApplication.onCreate
        // to have run already.
        BootstrapApplication.getInstance().inject(this);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Any other action is ignored and nothing is posted.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
            BUS.post(new VideoControlEvent(1, null));
    }
}
