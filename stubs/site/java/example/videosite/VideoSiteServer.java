// Stand-in for the video web site (http://www.videosite.example) that core/BootstrapService calls,
// which can't be had here. It serves the catalog in stubs/site/catalog.json and answers the requests
// BootstrapService makes, in the JSON shapes the app reads. Clients reach it through a proxy
// setting: http.proxyHost=127.0.0.1 and http.proxyPort=<port>.
package example.videosite;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoSiteServer {

    private static final Gson GSON = new Gson();
    private static final Pattern URL = Pattern.compile("https?://\\S+");
    private static final String[] STREAM_LISTS = {"url_high", "mp4_url", "m3u8_url"};

    private final JsonObject catalog;
    private final HttpServer server;
    private final Random random = new Random();
    /** Per key: album pages whose episodes it asked /video_url for, latest first. */
    private final Map<String, LinkedList<String>> history = new HashMap<>();
    /** Per key: the days it logged in on. */
    private final Map<String, TreeSet<LocalDate>> logins = new HashMap<>();

    public VideoSiteServer(final File catalogFile, final int port) throws IOException {
        catalog = GSON.fromJson(new String(Files.readAllBytes(catalogFile.toPath()),
                StandardCharsets.UTF_8), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Points this JVM's HTTP clients at the server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
    }

    private synchronized void handle(final HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod()))
            params.putAll(parseForm(readBody(exchange.getRequestBody())));
        final String key = exchange.getRequestHeaders().getFirst("Cookie");
        final JsonObject album = findAlbum(path);
        final JsonObject fetched = path.startsWith("/fetch/") ? findEpisode("vid", path.substring(7)) : null;
        Object answer = null;
        if (path.equals("/"))
            answer = videoList(key);
        else if (path.equals("/search/"))
            answer = results(search(params.get("kw")));
        else if (path.equals("/album_info/random"))
            answer = results(albumInfo(albums().get(random.nextInt(albums().size()))));
        else if (album != null)
            answer = results(albumInfo(album));
        else if (path.equals("/video_url"))
            answer = results(videoUrl(key, params.get("video_url"), params.get("video_data")));
        else if (path.equals("/check_login"))
            answer = checkLogin(key);
        else if (fetched != null && fetched.has("fetch"))
            answer = fetched.get("fetch").getAsString();
        if (answer == null) {
            send(exchange, 404, "not found");
        } else {
            send(exchange, 200, answer instanceof String ? (String) answer : GSON.toJson(answer));
        }
    }

    private List<JsonObject> albums() {
        final List<JsonObject> albums = new ArrayList<>();
        for (final JsonElement album : catalog.getAsJsonArray("albums"))
            albums.add(album.getAsJsonObject());
        return albums;
    }

    private JsonObject findAlbum(final String page) {
        for (final JsonObject album : albums())
            if (album.get("page").getAsString().equals(page))
                return album;
        return null;
    }

    private JsonObject findEpisode(final String field, final String value) {
        for (final JsonObject album : albums())
            for (final JsonElement episode : album.getAsJsonArray("episodes"))
                if (episode.getAsJsonObject().get(field).getAsString().equals(value))
                    return episode.getAsJsonObject();
        return null;
    }

    private static Map<String, Object> results(final Object results) {
        final Map<String, Object> answer = new HashMap<>();
        answer.put("results", results);
        return answer;
    }

    /** An album as the app's SearchVideo. */
    private static JsonObject searchVideo(final JsonObject album) {
        final JsonObject video = new JsonObject();
        video.addProperty("page_info", album.get("page").getAsString());
        video.addProperty("title_info", album.get("title").getAsString());
        video.addProperty("cover_info", album.get("cover").getAsString());
        video.addProperty("hot", album.get("hot").getAsDouble());
        return video;
    }

    /** An album as the app's AlbumInfo: infos hold [video_url, video id, title] per episode. */
    private static JsonObject albumInfo(final JsonObject album) {
        final JsonObject info = new JsonObject();
        info.addProperty("album_id", album.get("source").getAsString());
        info.addProperty("title", album.get("title").getAsString());
        info.addProperty("video_id", album.get("page").getAsString());
        final JsonArray infos = new JsonArray();
        for (final JsonElement element : album.getAsJsonArray("episodes")) {
            final JsonObject episode = element.getAsJsonObject();
            final JsonArray entry = new JsonArray();
            entry.add(episode.get("video_url"));
            entry.add(episode.get("vid"));
            entry.add(episode.get("title"));
            infos.add(entry);
        }
        info.add("infos", infos);
        return info;
    }

    private List<JsonObject> search(final String kw) {
        final List<JsonObject> found = new ArrayList<>();
        if (kw != null && kw.length() > 0)
            for (final JsonObject album : albums())
                if (album.get("title").getAsString().contains(kw))
                    found.add(searchVideo(album));
        return found;
    }

    private Map<String, Object> videoList(final String key) {
        final List<JsonObject> historyInfos = new ArrayList<>();
        if (history.containsKey(key))
            for (final String page : history.get(key))
                historyInfos.add(searchVideo(findAlbum(page)));
        final List<JsonObject> hot = albums();
        hot.sort((a, b) -> Double.compare(b.get("hot").getAsDouble(), a.get("hot").getAsDouble()));
        final List<JsonObject> hotInfos = new ArrayList<>();
        for (final JsonObject album : hot)
            hotInfos.add(searchVideo(album));
        final Map<String, Object> answer = new HashMap<>();
        answer.put("history_infos", historyInfos);
        answer.put("hot_infos", hotInfos);
        return answer;
    }

    /**
     * The episode's stream urls; for an episode behind a page, first a fetch_url_data pointing at
     * that page, then the urls read out of the page text the client sends back.
     */
    private JsonObject videoUrl(final String key, final String videoUrl, final String videoData) {
        final JsonObject episode = videoUrl == null ? null : findEpisode("video_url", videoUrl);
        if (episode == null)
            return null;
        if (key != null && key.length() > 0)
            for (final JsonObject album : albums())
                if (album.getAsJsonArray("episodes").contains(episode)) {
                    final LinkedList<String> pages = history.computeIfAbsent(key, k -> new LinkedList<>());
                    pages.remove(album.get("page").getAsString());
                    pages.addFirst(album.get("page").getAsString());
                }
        final JsonObject urls = new JsonObject();
        if (episode.has("fetch")) {
            if (videoData == null) {
                final JsonObject fetch = new JsonObject();
                fetch.addProperty("fetch_url", "http://www.videosite.example/fetch/"
                        + episode.get("vid").getAsString());
                fetch.addProperty("tag", episode.get("vid").getAsString());
                urls.add("fetch_url_data", fetch);
                return urls;
            }
            final JsonArray found = new JsonArray();
            final Matcher matcher = URL.matcher(GSON.fromJson(videoData, JsonObject.class)
                    .get("url_info").getAsString());
            while (matcher.find())
                found.add(matcher.group());
            urls.add("url_high", found);
            return urls;
        }
        for (final String list : STREAM_LISTS)
            if (episode.has(list))
                urls.add(list, episode.get(list));
        return urls.size() == 0 ? null : urls;
    }

    /**
     * code -1 without a key; continue_days is the unbroken run of earlier days with a login, and
     * already_rewarded is 1 from the second call of a day on.
     */
    private JsonObject checkLogin(final String key) {
        final JsonObject info = catalog.getAsJsonObject("login").deepCopy();
        if (key == null || key.length() == 0) {
            info.addProperty("code", -1);
            info.addProperty("msg", "no key");
            info.addProperty("already_rewarded", 1);
            return info;
        }
        final LocalDate today = LocalDate.now();
        final TreeSet<LocalDate> days = logins.computeIfAbsent(key, k -> new TreeSet<>());
        int continueDays = 0;
        while (days.contains(today.minusDays(continueDays + 1)))
            continueDays++;
        info.addProperty("code", 0);
        info.addProperty("continue_days", continueDays);
        info.addProperty("already_rewarded", days.add(today) ? 0 : 1);
        return info;
    }

    private static String readBody(final InputStream in) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1)
            bytes.write(buffer, 0, read);
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(final String form) throws UnsupportedEncodingException {
        final Map<String, String> params = new HashMap<>();
        if (form != null && form.length() > 0)
            for (final String pair : form.split("&")) {
                final int eq = pair.indexOf('=');
                final String name = eq < 0 ? pair : pair.substring(0, eq);
                params.put(URLDecoder.decode(name, "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        return params;
    }

    private static void send(final HttpExchange exchange, final int code, final String body)
            throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        final OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
