package app.parser;

import android.util.SparseArray;

import app.model.EpgItem;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.linklib.utils.JsonHelper;

/**
 * Reads a channel's EPG file, {"data":[{"startTime":epoch seconds,"title":...}, ...]}, into epgArray,
 * keyed by start time, so that its values run from the earliest programme on.
 */
public final class EpgListParser {
    public final String channelId;
    public SparseArray<EpgItem> epgArray = new SparseArray<>();

    public EpgListParser(String channelId) {
        this.channelId = channelId;
    }

    public void parse(String json) {
        JsonArray rows = JsonHelper.getAsArray(JsonHelper.getAsObject(json), "data");
        for (int i = 0; rows != null && i < rows.size(); i++) {
            JsonObject row = rows.get(i).getAsJsonObject();
            EpgItem item = new EpgItem(null, channelId, JsonHelper.getAsString(row, "title"),
                    row.get("startTime").getAsLong());
            epgArray.put((int) item.startTime, item);
        }
    }
}
