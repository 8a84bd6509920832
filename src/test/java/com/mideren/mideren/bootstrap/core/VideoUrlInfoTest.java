/*
 * Parses VideoUrlInfo with the app's Gson instance, BootstrapService.GSON, and checks which URL
 * list each getter returns. The JSON uses single quotes and unquoted names, which Gson's fromJson
 * accepts because it reads leniently. The second test builds the object from an offline episode
 * list, and all three getters then return the local path from Constants.getVideoPath.
 */
package com.mideren.mideren.bootstrap.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VideoUrlInfoTest {

    private static VideoUrlInfo parse(final String json) {
        return BootstrapService.GSON.fromJson(json, VideoUrlInfo.class);
    }

    @Test
    public void directUrlsComeBeforeM3u8UnlessM3u8IsPreferred() {
        // url_high is empty, so the mp4 list is returned for both playing and downloading. The
        // m3u8 list is only returned by its own getter.
        final VideoUrlInfo all = parse("{url_high:[], mp4_url:['mp4'], m3u8_url:['m3u8']}");
        assertEquals(Collections.singletonList("mp4"), all.getVideoUrl());
        assertEquals(Collections.singletonList("mp4"), all.getDownloadUrl());
        assertEquals(Collections.singletonList("m3u8"), all.getM3U8VideoUrl());

        // With only m3u8 URLs, playing falls back to them. Downloading gets null rather than an
        // empty list, and an empty object also gives null for playing.
        final VideoUrlInfo m3u8 = parse("{m3u8_url:['m3u8']}");
        assertEquals(Collections.singletonList("m3u8"), m3u8.getVideoUrl());
        assertNull(m3u8.getDownloadUrl());
        assertNull(parse("{}").getVideoUrl());
    }

    @Test
    public void anOfflineEpisodePlaysItsFile() {
        final ArrayList<String> episode = new ArrayList<String>(Arrays.asList("http://v/1.html", "1", "01", "1"));
        final String path = Constants.getVideoPath(episode);
        final VideoUrlInfo offline = new VideoUrlInfo(episode);
        assertEquals(Collections.singletonList(path), offline.getVideoUrl());
        assertEquals(Collections.singletonList(path), offline.getM3U8VideoUrl());
        assertEquals(Collections.singletonList(path), offline.getDownloadUrl());
    }
}
