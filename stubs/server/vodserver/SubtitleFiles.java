package vodserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/**
 * The stand-in server's subtitles: {@code GET /subtitle/<vodId>/<episode>/<lang>.srt} answers SubRip text
 * made from the movie's data file entry, for an episode the movie has (counted from 1) in a language of its
 * "subs": the title with the episode, then the description clause by clause, two seconds a cue, each marked
 * with the language. Anything else is 404.
 */
final class SubtitleFiles {

    static void handle(HttpExchange ex, List<JsonObject> movies) throws IOException {
        byte[] body = srt(movies, ex.getRequestURI().getPath());
        int code = body == null ? 404 : 200;
        if (body == null) body = "not found".getBytes(StandardCharsets.UTF_8);
        DataServer.reply(ex, code, "text/plain; charset=utf-8", body);
    }

    private static byte[] srt(List<JsonObject> movies, String path) {
        String[] parts = path.split("/");
        if (parts.length != 5 || !parts[4].endsWith(".srt")) return null;
        String lang = parts[4].substring(0, parts[4].length() - 4);
        int vodId, episode;
        try {
            vodId = Integer.parseInt(parts[2]);
            episode = Integer.parseInt(parts[3]);
        } catch (NumberFormatException e) {
            return null;
        }
        for (JsonObject m : movies) {
            if (m.get("vod_id").getAsInt() != vodId) continue;
            boolean hasLang = false;
            for (JsonElement s : m.has("subs") ? m.getAsJsonArray("subs") : new JsonArray()) {
                hasLang |= s.getAsString().equals(lang);
            }
            if (!hasLang || episode < 1 || episode > m.get("vod_serial").getAsInt()) return null;
            StringBuilder out = new StringBuilder();
            cue(out, 1, "[" + lang + "] " + m.get("name").getAsString() + " " + episode);
            String content = m.has("vod_content") ? m.get("vod_content").getAsString() : "";
            int n = 2;
            for (String clause : content.split("[，。：、,.:]")) {
                if (!clause.trim().isEmpty()) cue(out, n++, "[" + lang + "] " + clause.trim());
            }
            return out.toString().getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    private static void cue(StringBuilder out, int n, String text) {
        out.append(n).append('\n').append(time((n - 1) * 2000)).append(" --> ").append(time(n * 2000))
                .append('\n').append(text).append("\n\n");
    }

    private static String time(int ms) {
        return String.format(Locale.US, "%02d:%02d:%02d,%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }
}
