package com.mideren.mideren.bootstrap.util;

import java.io.Serializable;

public class AlbumActivityOptions implements Serializable{
    /**
     * Static, so each constructor call overwrites values shared by every reader, and serialization
     * skips them.
     */
    public static boolean auto_play;
    public static boolean finish_activity;
    public AlbumActivityOptions(boolean auto_play, boolean finish){
        this.auto_play = auto_play;
        this.finish_activity = finish;
    }
}
