/*
 * Holds one album as parsed from the server's JSON: its id, title, video id and a list of episode
 * entries, each a list of strings. Reading the episodes numbers them in place.
 */
package com.mideren.mideren.bootstrap.core;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Representation of an album
 */
public class AlbumInfo implements Serializable {

    private static final long serialVersionUID = -7495897652017488896L;

    protected String album_id;

    protected String title;

    protected String video_id;

    /**
     * Each inner list is one episode. Constants.getVideoPath reads index 0 of an entry as the
     * video URL.
     */
    protected ArrayList<ArrayList<String>> infos = new ArrayList<ArrayList<String>>();

    /**
     * @return album id
     */
    public String getAlbumId() {
        return album_id;
    }

    /**
     * @return album title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return video_id
     */
    public String getVideoId() {
        return video_id;
    }

    /**
     * Appends the 1-based episode index to entries that have three fields.
     *
     * @return episodeinfo
     */
    public ArrayList<ArrayList<String>> getEpisodeInfo() {
        int idx = 0;
        for (ArrayList<String> info : infos) {
            idx++;
            // Only three-field entries get the index, so a second call adds nothing. Entries of
            // any size still advance the count: with sizes 3, 2, 3, the first and third become 4
            // fields, ending in "1" and "3".
            if (info.size() == 3) {
                info.add(String.valueOf(idx));
            }
        }
        return infos;
    }

}
