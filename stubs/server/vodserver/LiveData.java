package vodserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The live-TV part of the stand-in data server (the app's config, EPG and web-channel hosts are not
 * served anywhere), computed from data/live (channels.json, epg.json, web_page.html, master.m3u8):
 * <ul>
 * <li>{@code GET /conf}: the config values by key: "1-1-4" the channel list {"data":[channel...]}
 * and "1-1-8" the channel rows (the same list), their paths made URLs of this server.</li>
 * <li>{@code GET /dvr/<any>/epg/<channel>/<yyyy.MM.dd>.json}: the channel's programmes
 * {"data":[{startTime, title}]} of that day and the days before it (epg.json "days" in all), from
 * the daily schedule, start times in epoch seconds of the server's time zone.</li>
 * <li>{@code GET /live/youtube/<id>}: a web channel's page, holding its HLS manifest URL
 * ({@code hlsManifestUrl}, JSON-escaped) on the HTTPS side of this server.</li>
 * <li>{@code GET /live/hls/<id>/master.m3u8}: that manifest, the variants of the stream (media URLs
 * of this server).</li>
 * <li>{@code GET /update/app.apk}: the update that /conf offers ("apk_version" and "apk_url" this path)
 * when the data holds a release, update.json {"apk_version": n}: a small zip naming that version.</li>
 * </ul>
 * Anything else answers 404.
 */
final class LiveData {
    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final String UPDATE = "/update/app.apk";

    private static final Map<String, HttpsServer> TLS = new ConcurrentHashMap<>();

    static boolean serves(String path) {
        return path.equals("/conf") || path.startsWith("/dvr/") || path.startsWith("/live/") || path.equals(UPDATE);
    }

    /**
     * The HTTPS side of the server at httpUrl, started on first use with the key in the PKCS12 store
     * that stub.tls names (password "changeit"; the build makes it and the tests trust it).
     */
    static String httpsUrl(String httpUrl) throws IOException {
        HttpsServer server = TLS.get(httpUrl);
        if (server == null) {
            try {
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("stub.tls", "stub-tls.p12")))) {
                    keys.load(in, "changeit".toCharArray());
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, "changeit".toCharArray());
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server.createContext("/", ex -> handle(ex, httpUrl));
                server.start();
                TLS.put(httpUrl, server);
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Stops the HTTPS side of the server at httpUrl, if it was started. */
    static void stop(String httpUrl) {
        HttpsServer server = TLS.remove(httpUrl);
        if (server != null) server.stop(0);
    }

    /** Answers ex for the data server at httpUrl. */
    static void handle(HttpExchange ex, String httpUrl) throws IOException {
        Path dir = Paths.get(System.getProperty("stub.data", "stubs/server/data"), "live");
        String path = ex.getRequestURI().getPath();
        String[] parts = path.split("/");
        if (path.equals("/conf")) {
            JsonObject list = DataServer.read(dir.resolve("channels.json")).getAsJsonObject();
            for (JsonElement e : list.getAsJsonArray("data")) {
                JsonObject chal = e.getAsJsonObject();
                for (String key : new String[]{"url", "icon"}) {
                    if (chal.has(key) && chal.get(key).getAsString().startsWith("/")) {
                        chal.addProperty(key, httpUrl + chal.get(key).getAsString());
                    }
                }
            }
            JsonObject conf = new JsonObject();
            conf.add("1-1-4", list);
            conf.add("1-1-8", list);
            int update = updateVersion(dir);
            if (update > 0) {
                conf.addProperty("apk_version", update);
                conf.addProperty("apk_url", UPDATE);
            }
            reply(ex, 200, "application/json", conf.toString());
        } else if (path.equals(UPDATE) && updateVersion(dir) > 0) {
            ByteArrayOutputStream apk = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(apk)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(String.valueOf(updateVersion(dir)).getBytes(StandardCharsets.UTF_8));
            }
            DataServer.reply(ex, 200, "application/vnd.android.package-archive", apk.toByteArray());
        } else if (parts.length == 6 && parts[3].equals("epg") && parts[5].endsWith(".json")) {
            LocalDate day;
            try {
                day = LocalDate.parse(parts[5].substring(0, parts[5].length() - 5), DateTimeFormatter.ofPattern("yyyy.MM.dd"));
            } catch (RuntimeException e) {
                reply(ex, 404, "text/plain", "no such day");
                return;
            }
            JsonObject epg = DataServer.read(dir.resolve("epg.json")).getAsJsonObject();
            JsonArray rows = new JsonArray();
            for (int d = epg.get("days").getAsInt() - 1; d >= 0; d--) {
                for (JsonElement e : epg.getAsJsonArray("schedule")) {
                    JsonArray slot = e.getAsJsonArray();
                    JsonObject row = new JsonObject();
                    row.addProperty("startTime", day.minusDays(d).atTime(LocalTime.parse(slot.get(0).getAsString())).atZone(ZONE).toEpochSecond());
                    row.addProperty("title", slot.get(1).getAsString());
                    rows.add(row);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("data", rows);
            reply(ex, 200, "application/json", answer.toString());
        } else if (parts.length == 4 && parts[2].equals("youtube")) {
            String manifest = httpsUrl(httpUrl) + "/live/hls/" + parts[3] + "/master.m3u8";
            reply(ex, 200, "text/html", text(dir.resolve("web_page.html")).replace("{manifest}", manifest.replace("/", "\\/")));
        } else if (parts.length == 5 && parts[2].equals("hls") && parts[4].equals("master.m3u8")) {
            String base = httpUrl + "/media/live/" + parts[3];
            reply(ex, 200, "application/vnd.apple.mpegurl", text(dir.resolve("master.m3u8")).replace("{base}", base));
        } else {
            reply(ex, 404, "text/plain", "not found");
        }
    }

    /** The version of the release the data holds (update.json beside the live folder), 0 when none. */
    private static int updateVersion(Path liveDir) throws IOException {
        Path release = liveDir.resolveSibling("update.json");
        return Files.exists(release) ? DataServer.read(release).getAsJsonObject().get("apk_version").getAsInt() : 0;
    }

    private static String text(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
        DataServer.reply(ex, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
