/*
 * Glide asks the Factory for a loader, and the loader wraps each GlideUrl in its own Fetcher. The
 * Fetcher makes one blocking OkHttp call, hands the body stream to Glide and closes the response
 * in cleanup. cancel can abort the call from another thread. Headers are applied in two passes:
 * first the URL's own, then the shared map. Because OkHttp's header() replaces an existing value,
 * a shared entry wins over a URL header with the same name.
 */
package com.views;

import androidx.collection.ArrayMap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Glide's loader of URLs (MGlideModule registers it for every GlideUrl): fetches the image over the
 * image OkHttp client, with the URL's own headers and the shared session headers (MGlideModule.sharedMap)
 * as they stand when the request starts.
 */
public final class HttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private final OkHttpClient client;
    /**
     * May be null. Then only the URL's own headers are sent.
     */
    private final ArrayMap<String, String> headers;

    public HttpUrlLoader(OkHttpClient client, ArrayMap<String, String> headers) {
        this.client = client;
        this.headers = headers;
    }

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // The GlideUrl itself is the cache key Glide uses for this load.
        return new LoadData<>(model, new Fetcher(this, model));
    }

    @Override
    public boolean handles(GlideUrl model) {
        // Every GlideUrl is accepted. No model is passed on to another loader.
        return true;
    }

    public static final class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final OkHttpClient client;
        private final ArrayMap<String, String> headers;

        public Factory(OkHttpClient client, ArrayMap<String, String> headers) {
            this.client = client;
            this.headers = headers;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Every loader built shares the same client and the same header map instance.
            return new HttpUrlLoader(client, headers);
        }

        @Override
        public void teardown() {
        }
    }

    /** One image request; runs on Glide's source thread. */
    static final class Fetcher implements DataFetcher<InputStream> {
        private final HttpUrlLoader loader;
        private final GlideUrl url;
        /**
         * Volatile because cancel runs on a different thread from loadData and must see the call
         * once it has been assigned.
         */
        private volatile Call call;
        private Response response;

        Fetcher(HttpUrlLoader loader, GlideUrl url) {
            this.loader = loader;
            this.url = url;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            Request.Builder request = new Request.Builder().url(url.toStringUrl());
            for (Map.Entry<String, String> h : url.getHeaders().entrySet()) {
                request.header(h.getKey(), h.getValue());
            }
            if (loader.headers != null) {
                // The shared map is read while holding the MGlideModule class lock. Code that
                // changes the map has to hold the same lock for this copy to be consistent.
                synchronized (MGlideModule.class) {
                    for (Map.Entry<String, String> h : loader.headers.entrySet()) {
                        request.header(h.getKey(), h.getValue());
                    }
                }
            }
            try {
                call = loader.client.newCall(request.build());
                // Blocks Glide's source thread until the response headers arrive or the call
                // fails.
                response = call.execute();
                ResponseBody body = response.body();
                // A non-2xx status or a missing body fails the load with the server's message and
                // code, for example 404. The response stays open here, and cleanup closes it.
                if (!response.isSuccessful() || body == null) {
                    callback.onLoadFailed(new HttpException(response.message(), response.code()));
                    return;
                }
                // The stream is only valid until cleanup closes the response.
                callback.onDataReady(body.byteStream());
            } catch (IOException e) {
                // A call aborted through cancel also ends here, because OkHttp reports
                // cancellation as an IOException.
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            // Null when newCall or execute threw before a response was assigned.
            if (response != null) {
                response.close();
            }
        }

        @Override
        public void cancel() {
            // The volatile field is copied once, so the null check and the cancel act on the same
            // call.
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            // Tells Glide the bytes came from the network, which its caching decisions take into
            // account.
            return DataSource.REMOTE;
        }
    }
}
