/*
 * Serializable holder for two boolean options, auto play and finish activity, both set by the
 * constructor.
 */
package com.mideren.mideren.bootstrap.util;

import java.io.Serializable;

public class AlbumActivityOptions implements Serializable{
    public boolean auto_play;
    public boolean finish_activity;
    public AlbumActivityOptions(boolean auto_play, boolean finish){
        this.auto_play = auto_play;
        this.finish_activity = finish;
    }
}
