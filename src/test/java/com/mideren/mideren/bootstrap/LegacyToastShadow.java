/*
 * Robolectric shadow for Toast whose makeText also gives the toast a TextView holding its text, so
 * code under test that reads or styles the toast's view has one.
 */
package com.mideren.mideren.bootstrap;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's toasts have no view; on Android an app targeting SDK 19 gets one from makeText,
 * and Comm.make_toast sets its background.
 */
@Implements(Toast.class)
public class LegacyToastShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(final Context context, final CharSequence text, final int duration) {
        final Toast toast = ShadowToast.makeText(context, text, duration);
        final TextView view = new TextView(context);
        view.setText(text);
        // Holds the same text as the toast, so tests can read it back from the view.
        toast.setView(view);
        return toast;
    }
}
