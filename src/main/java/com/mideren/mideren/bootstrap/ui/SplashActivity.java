/*
 * Shows the splash layout and finishes itself 2000 ms later.
 */
package com.mideren.mideren.bootstrap.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.mideren.mideren.bootstrap.R;

/**
 * Splash screen shown over the carousel as it starts; closes itself after a short moment.
 */
public class SplashActivity extends Activity {

    /**
     * Time in milliseconds before the splash finishes itself.
     */
    private static final long SPLASH_MILLIS = 2000;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // The Handler binds to the thread running onCreate, the main thread, so finish is called
        // there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, SPLASH_MILLIS);
    }
}
