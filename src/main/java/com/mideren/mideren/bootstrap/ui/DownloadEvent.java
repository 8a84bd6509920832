/*
 * Carries a set of download entries, each a list of strings, together with the video they belong
 * to; the constructor leaves context unset.
 */
package com.mideren.mideren.bootstrap.ui;

import android.content.Context;

import com.mideren.mideren.bootstrap.core.SearchVideo;

import java.util.ArrayList;
import java.util.TreeSet;

public class DownloadEvent {
    public TreeSet<ArrayList<String>> downloads;
    public SearchVideo searchVideo;
    public Context context;
    public DownloadEvent(TreeSet<ArrayList<String>> downloads, SearchVideo searchVideo) {
        this.downloads = downloads;
        this.searchVideo = searchVideo;
    }
}
