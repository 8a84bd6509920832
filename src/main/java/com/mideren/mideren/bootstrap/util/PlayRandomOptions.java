/*
 * Holds the context passed to the random-play task started by Comm.playRandom.
 */
package com.mideren.mideren.bootstrap.util;

import android.content.Context;

public class PlayRandomOptions {
    public Context context;
    
    public PlayRandomOptions(Context context) {
        this.context = context;
    }
    
}
