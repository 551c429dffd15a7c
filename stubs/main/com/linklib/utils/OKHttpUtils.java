// Stand-in for the maker's library class com.linklib.utils.OKHttpUtils (not served by any registry):
// synchronous HTTP requests through OkHttp 3.
package com.linklib.utils;

import android.app.Application;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class OKHttpUtils {
    private static final OKHttpUtils INS = new OKHttpUtils();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private volatile OkHttpClient client = builder().build();

    public static OKHttpUtils getIns() {
        return INS;
    }

    private static OkHttpClient.Builder builder() {
        return new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS);
    }

    /** Later requests resolve host names through the app's DNS. */
    public void initNetTools(Application app) {
        client = builder().dns(new MHttpDns(app)).build();
    }

    /** GET; the body text, or "" when the request fails. */
    public String getUrlStr(String url) {
        return getUrlStr(url, null);
    }

    public String getUrlStr(String url, Map<String, String> headers) {
        return getJsonUrlStr(url, headers, null);
    }

    /** GET when json is null, else POST of json; the body text, or "" when the request fails. */
    public String getJsonUrlStr(String url, Map<String, String> headers, String json) {
        String s = getStrFromBody(call(url, headers, json));
        return s == null ? "" : s;
    }

    /** POST of json; the body of a successful answer (the caller reads it once), else null. */
    public ResponseBody getJsonUrlStrBody(String url, String json) {
        return call(url, null, json);
    }

    /** The text of body, closing it; null for a null or unreadable body. */
    public String getStrFromBody(ResponseBody body) {
        if (body == null) return null;
        try (ResponseBody b = body) {
            return b.string();
        } catch (Exception e) {
            MLog.e("OKHttpUtils", "read: " + e);
            return null;
        }
    }

    private ResponseBody call(String url, Map<String, String> headers, String json) {
        try {
            Request.Builder req = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) req.header(h.getKey(), h.getValue());
            }
            if (json != null) req.post(RequestBody.create(JSON, json));
            Response res = client.newCall(req.build()).execute();
            if (res.isSuccessful()) return res.body();
            res.close();
            MLog.e("OKHttpUtils", url + ": HTTP " + res.code());
        } catch (Exception e) {
            MLog.e("OKHttpUtils", url + ": " + e);
        }
        return null;
    }
}
