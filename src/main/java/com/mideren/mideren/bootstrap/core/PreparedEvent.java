/*
 * Carries one MediaPlayer reference in a public field, set by the constructor.
 */
package com.mideren.mideren.bootstrap.core;

import android.media.MediaPlayer;

public class PreparedEvent {
    public MediaPlayer mediaPlayer;

    public PreparedEvent(MediaPlayer mp) {
        mediaPlayer = mp;
    }
}
