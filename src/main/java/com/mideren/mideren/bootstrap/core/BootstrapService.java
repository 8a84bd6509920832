/*
 * Blocking client for the video web API, returning parsed model objects. The GET calls go through
 * execute, which applies timeouts and the Cookie header, sends the request and checks the status;
 * fromJson then parses the body with GSON into a small private wrapper whose results field is
 * unwrapped. The POST calls set the Cookie and app headers themselves and skip execute. Every call
 * rethrows the library's unchecked HttpRequestException as the IOException it wraps, so callers
 * deal with one checked type.
 */
package com.mideren.mideren.bootstrap.core;

import android.os.Bundle;
import android.util.Log;

import com.mideren.mideren.bootstrap.BootstrapApplication;
import com.mideren.mideren.bootstrap.util.Ln;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client for the video web API - all methods block.
 */
public class BootstrapService {

    /** GSON */
    public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd")
            .create();

    public String TAG = "BootstrapService";

    private UserAgentProvider userAgentProvider;

    private final String username;

    private final String password;

    private final String apiKey;

    /**
     * The apiKey given here becomes the Cookie value on every request.
     */
    public BootstrapService(final String apiKey, UserAgentProvider userAgentProvider) {
        this.userAgentProvider = userAgentProvider;
        this.username = null;
        this.password = null;
        this.apiKey = apiKey;
    }

    /**
     * This constructor leaves apiKey and userAgentProvider null.
     */
    public BootstrapService(final String username, final String password) {
        this.username = username;
        this.password = password;
        this.apiKey = null;
    }

    /**
     * Execute HTTP request
     *
     * @param request
     * @return request for chaining
     * @throws IOException
     */
    protected HttpRequest execute(final HttpRequest request) throws IOException {
        // ok() is true only for HTTP 200, so any other status becomes an IOException that carries
        // the code. configure must run first because reading the status sends the request.
        if (!configure(request).ok())
            throw new IOException("Unexpected response code: " + request.code());
        return request;
    }

    /**
     * Configure request
     *
     * @param request
     * @return request for chaining
     */
    private HttpRequest configure(final HttpRequest request) {
        // Both limits are 30 000 ms, or 30 seconds.
        request.connectTimeout(30000)
                .readTimeout(30000);
        return addCredentialsTo(request);
    }

    /**
     * @param request
     * @return request for chaining
     */
    private HttpRequest addCredentialsTo(final HttpRequest request) {
        // The key is sent as the whole Cookie header value, not as a named cookie.
        return request.header("Cookie", this.apiKey);

    }

    /**
     * Get JSON from request
     *
     * @param request
     * @param target
     * @return parsed object
     * @throws IOException
     */
    private <V> V fromJson(final HttpRequest request, final Class<V> target)
            throws IOException {
        // body() reads the whole response into memory, and it is logged at error level before
        // parsing.
        final String body = request.body();
        Log.e(TAG, "body: " + body);
        try {
            return GSON.fromJson(body, target);
        } catch (JsonParseException e) {
            Log.e(TAG, e.toString());
            // Wrapping the error keeps parse failures inside the IOException contract of the
            // public methods.
            throw new JsonException(e);
        }
    }

    /**
     * A null bundle searches with an empty keyword. An empty list is returned when the body or its
     * results field is missing.
     */
    public List<SearchVideo> searchVideoes(Bundle args) throws IOException {
        try {
            String kw;
            if (args == null) {
                kw = "";
            } else {
                kw = args.getString("kw");
            }
            // The true flag URL-encodes the trailing name/value pairs, which are added to the URL
            // as query parameters.
            final HttpRequest request = execute(HttpRequest.get("http://www.videosite.example"
                    + "/search/", true, "kw", kw, "type",
                    1, "app-version",
                    BootstrapApplication.versionCode, "app-source", ""));
            final SearchVideoWrapper response = fromJson(request, SearchVideoWrapper.class);
            return response != null && response.results != null ? response.results
                    : Collections.<SearchVideo>emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            // HttpRequestException wraps an IOException; the cause is rethrown so callers see only
            // IOException.
            throw e.getCause();
        }
    }

    public List<SearchVideo> getVideoList() throws IOException {
        try {
            final HttpRequest request = execute(HttpRequest.get(
                    "http://www.videosite.example/", true, "type",
                    1, "app-version",
                    BootstrapApplication.versionCode, "app-source", ""));
            final VideoListWrapper response = fromJson(request, VideoListWrapper.class);
            // The wrapper merges its two lists into one.
            return response != null ? response.getVideoList() : Collections.<SearchVideo>emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    /**
     * Unlike the list calls, this returns null rather than an empty object when the body or
     * results is missing.
     */
    public AlbumInfo getAlbumInfo(String album_id) throws IOException {
        try {
            // An empty album id asks the server for a random album
            final HttpRequest request = execute(HttpRequest.get("http://www.videosite.example"
                    + ((album_id == null || album_id.length() == 0) ? "/album_info/random" : album_id),
                    true, "type",
                    1, "app-version",
                    BootstrapApplication.versionCode, "app-source", ""));
            final AlbumInfoWrapper response = fromJson(request, AlbumInfoWrapper.class);
            return response != null && response.results != null ? response.results : null;
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    /**
     * Resolves a playable URL in up to two rounds. The first call sends only the form field
     * video_url, which holds video_id. If the reply carries fetchUrlData, the client downloads
     * that page, wraps the tag and page text in a VideoData, serializes it, and calls itself again
     * with it as video_data. The result of that call replaces the first one.
     */
    public VideoUrlInfo _getVideoUrl(String video_id, String video_data_json) throws IOException {
        try {
            Log.e(TAG, video_id);
            Map<String, String> data = new HashMap<String, String>();
            data.put("video_url", video_id);
            if (video_data_json != null) {
                data.put("video_data", video_data_json);
            }
            // This request skips execute, so it gets no timeouts and no status check; the body is
            // parsed whatever the status.
            final HttpRequest request = HttpRequest.post("http://www.videosite.example"
                    + "/video_url").header("Cookie", this.apiKey)
                    .header("app-version", BootstrapApplication.versionCode)
                    .header("app-source", "").form(data);
            final VideoUrlInfoWrapper response = fromJson(request, VideoUrlInfoWrapper.class);

            if (response != null && response.results != null) {
                VideoUrlInfo info = response.results;
                FetchUrlData fetchUrlData = info.getFetchUrlData();
                Log.e(TAG, "fetchUrlData: " + fetchUrlData);
                // The server may ask the client to fetch a page and send its content back
                if (fetchUrlData != null) {
                    String fetchUrl = fetchUrlData.getFetchUrl();
                    String tag = fetchUrlData.getTag();
                    // A plain GET with no Cookie header or timeouts; its text goes back to the
                    // server unchanged.
                    String urlInfo = HttpRequest.get(fetchUrl).body();
                    Log.e(TAG, urlInfo);
                    VideoData video_data = new VideoData(tag, urlInfo);
                    Gson gson = new Gson();
                    // The nested call may itself find fetchUrlData and recurse again; recursion
                    // stops only when a reply has none.
                    info = _getVideoUrl(video_id, gson.toJson(video_data));
                }
                return info;
            } else {
                return null;
            }
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        } catch (Exception e) {
            // Every other exception, including JSON parse errors, yields null instead of being
            // thrown.
            return null;
        }
    }

    /**
     * Public entry point that starts the exchange without any video_data.
     */
    public VideoUrlInfo getVideoUrl(String video_id) throws IOException {
        VideoUrlInfo videoUrlInfo = _getVideoUrl(video_id, null);
        Log.e(TAG, "return videoUrlInfo: " + videoUrlInfo);
        return videoUrlInfo;
    }

    /**
     * Posts the score as a form field and parses the body straight into LoginInfo, with no
     * wrapper. An empty body gives null from Gson.
     */
    public LoginInfo checkLogin(int score) throws IOException {
        try {
            Map<String, String> data = new HashMap<String, String>();
            data.put("score", String.valueOf(score));
            final HttpRequest request = HttpRequest
                    .post("http://www.videosite.example/check_login")
                    .header("Cookie", this.apiKey)
                    .header("app-version", BootstrapApplication.versionCode)
                    .header("app-source", "")
                    .form(data);
            final LoginInfo response = fromJson(request, LoginInfo.class);
            return response != null ? response : null;
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    private static class NewsWrapper {
    }

    /**
     * Gson fills the private results field from the top-level results key of the JSON.
     */
    private static class SearchVideoWrapper {
        private List<SearchVideo> results;
    }

    private static class AlbumInfoWrapper {
        private AlbumInfo results;
    }

    private static class VideoUrlInfoWrapper {
        private VideoUrlInfo results;
    }

    /**
     * Gson fills history_infos and hot_infos. Since video_list is neither transient nor private, a
     * video_list key in the JSON would fill it too.
     */
    private static class VideoListWrapper {
        private List<SearchVideo> history_infos;
        private List<SearchVideo> hot_infos;
        ArrayList<SearchVideo> video_list = null;

        public List<SearchVideo> getVideoList() {
            // A missing or empty list is rebuilt with history entries first, then hot ones: 2
            // history and 3 hot give 5 entries. When both sources are absent, the list stays empty
            // and is rebuilt on each call.
            if (video_list == null || video_list.size() == 0) {
                video_list = new ArrayList<SearchVideo>();
                if (history_infos != null) {
                    video_list.addAll(history_infos);
                }

                if (hot_infos != null) {
                    video_list.addAll(hot_infos);
                }
            }
            Ln.e("VideoListLen: " + video_list.size());
            return video_list;
        }

    }

    private static class CheckInWrapper {
    }

    private static class UsersWrapper {
    }

    private static class JsonException extends IOException {
        private static final long serialVersionUID = 3774706606129390273L;

        public JsonException(final JsonParseException cause) {
            // The parse message becomes this exception's message, and the original exception is
            // kept as its cause.
            super(cause.getMessage());
            initCause(cause);
        }
    }
}
