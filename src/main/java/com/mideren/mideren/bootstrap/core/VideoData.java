/*
 * Tag and URL pair whose constructor is package-private, so only classes in this package can
 * create it; toString joins the two with a space.
 */
package com.mideren.mideren.bootstrap.core;

public class VideoData{
    private String tag;
    private String url_info;

    VideoData(String t, String u) {
        tag = t;
        url_info = u;
    }

    @Override
    public String toString() {
        return tag + " " + url_info;
    }
}
