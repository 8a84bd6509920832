/*
 * Pairs an integer state with a list of episode strings; both are fixed at construction.
 */
package com.mideren.mideren.bootstrap.core;

import java.util.ArrayList;

public class VideoControlEvent {
    int state;
    ArrayList<String> episodeInfo;

    public VideoControlEvent(int s, ArrayList<String> list) {
        state = s;
        // Stores the caller's list by reference, so changes the sender makes later show through
        // getEpisodeInfo.
        episodeInfo = list;
    }

    public int getState() {
        return state;
    }

    public ArrayList<String> getEpisodeInfo() {
        return episodeInfo;
    }
}
