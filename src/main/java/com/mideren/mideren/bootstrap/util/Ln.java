/*
 * Thin static wrappers over android.util.Log that log everything under one tag.
 */
package com.mideren.mideren.bootstrap.util;

import android.util.Log;

/**
 * Logging helper over android.util.Log.
 */
public class Ln {

    private static final String TAG = "mideren";

    public static void e(final Object message) {
        // String.valueOf lets a null message log as "null".
        Log.e(TAG, String.valueOf(message));
    }

    public static void d(final Throwable throwable, final String message) {
        Log.d(TAG, message, throwable);
    }
}
