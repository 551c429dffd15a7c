package vodserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's VOD data server (not served anywhere): answers
 * {@code POST <any api path>/mac/api/<method>} for getTypeTags, getVideoList, videoTopic, videoSearch,
 * getVideoDetails and voiceSearch by computing each answer from the small data files in
 * {@code stubs/server/data} (kinds.json, movies.json, topics.json): filters, sorting, paging, name and
 * pinyin search. It also serves placeholder posters ({@code GET /img/...png}, one solid colour per
 * name) and a short silent WAV for every media URL ({@code GET /media/...}). Runs on loopback on a
 * free port; {@code main} starts it for the README's start command and prints its URL.
 */
public final class DataServer {
    private final HttpServer http;
    private final JsonArray kinds;
    private final List<JsonObject> movies = new ArrayList<>();
    private final JsonArray topics;

    public DataServer(Path dataDir) throws IOException {
        kinds = read(dataDir.resolve("kinds.json")).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("primary_label");
        for (JsonElement e : read(dataDir.resolve("movies.json")).getAsJsonArray()) {
            movies.add(e.getAsJsonObject());
        }
        topics = read(dataDir.resolve("topics.json")).getAsJsonArray();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server on the data files beside this class (stubs/server/data, or -Dstub.data). */
    public static DataServer start() throws IOException {
        DataServer server = new DataServer(Paths.get(System.getProperty("stub.data", "stubs/server/data")));
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        LiveData.stop(url());
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start().url());
    }

    static JsonElement read(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            int api = path.indexOf("/mac/api/");
            if (api >= 0 && "POST".equals(ex.getRequestMethod())) {
                JsonObject req;
                try (InputStream in = ex.getRequestBody()) {
                    req = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                }
                reply(ex, 200, "application/json", new Gson().toJson(answer(path.substring(api + 9), req)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                reply(ex, 200, "image/png", png(path));
            } else if (path.startsWith("/catchup/")) {
                CatchupData.handle(ex);
            } else if (LiveData.serves(path)) {
                LiveData.handle(ex, url());
            } else if (path.startsWith("/media/")) {
                reply(ex, 200, "audio/wav", wav());
            } else if (path.startsWith("/subtitle/")) {
                SubtitleFiles.handle(ex, movies);
            } else {
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            reply(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String method, JsonObject req) {
        JsonObject p = req.getAsJsonObject("params");
        JsonObject res = new JsonObject();
        // The envelope's method must name the method of the path.
        if (!method.equals(str(req, "method"))) {
            res.addProperty("code", 400);
            res.addProperty("msg", "method " + str(req, "method") + " does not match " + method);
            return res;
        }
        res.addProperty("code", 0);
        switch (method) {
            case "getTypeTags": {
                JsonArray list = new JsonArray();
                for (JsonElement k : kinds) {
                    if (!p.has("type_id") || int0(k.getAsJsonObject(), "type_id") == int0(p, "type_id")) list.add(k);
                }
                JsonObject data = new JsonObject();
                data.add("primary_label", list);
                res.add("data", data);
                break;
            }
            case "getVideoList":
                res.add("data", page(filter(p).and(m -> int0(p, "recommend") <= 0 || bool(m, "recommend")), p));
                break;
            case "videoSearch": {
                String value = str(p, "searchValue");
                String v = value == null ? "" : value.toLowerCase();
                Predicate<JsonObject> match = 1 == int0(p, "searchType")
                        ? m -> str(m, "name").contains(value == null ? "" : value)
                        : m -> initials(str(m, "name")).contains(v);
                res.add("data", page(filter(p).and(match), p));
                break;
            }
            case "voiceSearch": {
                String name = str(p, "search_name");
                String any = str(p, "search_name_director_actor");
                Predicate<JsonObject> match = filter(p)
                        .and(m -> int0(p, "vod_id") <= 0 || int0(m, "vod_id") == int0(p, "vod_id"))
                        .and(m -> str(p, "vod_name") == null || str(m, "name").contains(str(p, "vod_name")))
                        .and(m -> name == null || spelled(str(m, "name")).contains(name))
                        .and(m -> any == null || (spelled(str(m, "name")) + "|" + spelled(str(m, "vod_director"))
                                + "|" + spelled(str(m, "vod_actor"))).contains(any));
                res.add("data", page(match, p));
                break;
            }
            case "getVideoDetails":
                res.add("data", details(int0(p, "vod_id")));
                break;
            case "videoTopic":
                res.add("data", p.has("topic_id") ? topicMovies(str(p, "topic_id")) : topicList(p));
                break;
            default:
                res.addProperty("code", 404);
                res.addProperty("msg", "no method " + method);
        }
        return res;
    }

    /** The list filters a request may carry. */
    private static Predicate<JsonObject> filter(JsonObject p) {
        return m -> (!p.has("type_id") || int0(m, "type_id_1") == int0(p, "type_id"))
                && listHas(m, "vod_class", str(p, "type_class"))
                && listHas(m, "vod_lang", str(p, "vod_language"))
                && listHas(m, "vod_area", str(p, "area"))
                && (str(p, "year") == null || str(p, "year").equals(str(m, "vod_year")))
                && (str(p, "earlier_year") == null || str(m, "vod_year").compareTo(str(p, "earlier_year")) < 0);
    }

    private static boolean listHas(JsonObject m, String field, String value) {
        return value == null || ("," + str(m, field) + ",").contains("," + value + ",");
    }

    /** One page of the matching movies: number per page, page counted from 1 (0 means 1). */
    private JsonObject page(Predicate<JsonObject> match, JsonObject p) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : movies) {
            if (match.test(m)) found.add(m);
        }
        int sort = p.has("sortType") ? int0(p, "sortType") : 0;
        if (sort == 1) {
            found.sort(Comparator.comparing((JsonObject m) -> str(m, "vod_year")).reversed());
        } else if (sort == 2) {
            found.sort(Comparator.comparingInt((JsonObject m) -> int0(m, "updated")).reversed());
        }
        int number = Math.max(0, int0(p, "number"));
        int from = (Math.max(1, int0(p, "page")) - 1) * number;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + number); i++) {
            list.add(card(found.get(i)));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_quantity", found.size());
        data.add("data_list", list);
        return data;
    }

    /** A movie as the lists give it, with its image paths. */
    private static JsonObject card(JsonObject m) {
        JsonObject c = new JsonObject();
        for (String k : new String[]{"vod_id", "name", "type_id_1", "vod_class", "vod_version", "vod_lang", "vod_area",
                "vod_director", "vod_actor", "vod_year", "vod_score", "vod_remarks", "vod_serial", "vod_total"}) {
            c.add(k, m.get(k));
        }
        int id = int0(m, "vod_id");
        c.addProperty("vod_pic", "/img/p" + id + ".png");
        c.addProperty("vod_pic_thumb", "/img/b" + id + ".png");
        c.addProperty("vod_pic_slide", "/img/s" + id + ".png");
        return c;
    }

    /** The card plus the description, one play URL per episode and the subtitle languages. */
    private JsonObject details(int vodId) {
        for (JsonObject m : movies) {
            if (int0(m, "vod_id") != vodId) continue;
            JsonObject d = card(m);
            d.add("vod_content", m.get("vod_content"));
            JsonArray urls = new JsonArray();
            for (int i = 0; i < int0(m, "vod_serial"); i++) {
                JsonObject u = new JsonObject();
                u.addProperty("index", i);
                u.addProperty("url", "/media/" + vodId + "/" + (i + 1) + ".wav");
                urls.add(u);
            }
            d.add("vod_play_url", urls);
            d.add("vod_sub", m.get("subs"));
            return d;
        }
        return null;
    }

    private JsonArray topicList(JsonObject p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : topics) {
            JsonObject t = e.getAsJsonObject();
            if (!listHas(t, "topic_remarks", str(p, "topic_remarks"))) continue;
            if (str(p, "topic_type") != null && !str(p, "topic_type").equals(str(t, "topic_type"))) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"topic_id", "topic_name", "topic_remarks", "topic_type"}) o.add(k, t.get(k));
            list.add(o);
        }
        return list;
    }

    private JsonArray topicMovies(String ids) {
        JsonArray list = new JsonArray();
        for (JsonElement e : topics) {
            JsonObject t = e.getAsJsonObject();
            if (!("," + ids + ",").contains("," + str(t, "topic_id") + ",")) continue;
            JsonArray items = new JsonArray();
            for (JsonElement id : t.getAsJsonArray("vod_ids")) {
                for (JsonObject m : movies) {
                    if (int0(m, "vod_id") == id.getAsInt()) items.add(card(m));
                }
            }
            JsonObject o = new JsonObject();
            o.add("topic_id", t.get("topic_id"));
            o.add("topic_name", t.get("topic_name"));
            o.add("data_list", items);
            list.add(o);
        }
        return list;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int int0(JsonObject o, String k) {
        String s = str(o, k);
        return s == null || s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    private static boolean bool(JsonObject o, String k) {
        return o.has(k) && o.get(k).getAsBoolean();
    }

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /** Upper-case pinyin, each syllable followed by a space; other characters as they are. */
    static String spelled(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : (text == null ? "" : text).toCharArray()) {
            String[] py = null;
            try {
                py = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (Exception ignored) {
                // not a Chinese character
            }
            if (py != null && py.length > 0) {
                sb.append(py[0]).append(' ');
            } else {
                sb.append(Character.toUpperCase(c));
            }
        }
        return sb.toString();
    }

    /** Lower-case initials of the pinyin syllables, other letters and digits as they are. */
    static String initials(String text) {
        StringBuilder sb = new StringBuilder();
        for (String part : spelled(text).split(" ")) {
            if (!part.isEmpty()) sb.append(part.charAt(0));
        }
        return sb.toString().toLowerCase();
    }

    /** A small solid PNG whose colour follows the image name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(32, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.7f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** One second of silence, 8 kHz mono 8-bit PCM. */
    private static byte[] wav() {
        int n = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1)
                .putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        while (b.hasRemaining()) b.put((byte) 0x80);
        return b.array();
    }
}
