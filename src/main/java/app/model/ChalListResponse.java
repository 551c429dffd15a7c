package app.model;

import com.models.live.datas.Chal;

import java.util.ArrayList;

/** The channel rows of config "1-1-8", read with Gson: {"data":[channel, ...]}. */
public final class ChalListResponse {
    public ArrayList<Chal> data;
}
