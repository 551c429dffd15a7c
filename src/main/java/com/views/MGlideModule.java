package com.views;

import android.content.Context;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.linklib.listeners.OnSimpleActListener;

import okhttp3.OkHttpClient;
import config.AppConfig;

import java.io.InputStream;
import java.util.Map;

@GlideModule
public final class MGlideModule extends AppGlideModule {
    /** Cleared by MainActivity.onStart, under this class's lock, before the headers are refreshed. */
    public static boolean paused;
    public static AppConfig mapProvider;
    public static Context appContext;
    public static boolean enabled;
    public static OkHttpClient client;
    public static ArrayMap<String, String> sharedMap = new ArrayMap<>();

    public static final class TokenListener extends OnSimpleActListener {
        /** The argument is unused (MainActivity passes null). */
        public TokenListener(Object unused) {
        }

        @Override
        public final void onToken() {
            Log.d("MGlideModule", "onToken");
            refreshMap();
        }
    }
    /**
     * Merges only: keys already in sharedMap are never removed, and a null map changes nothing.
     * Does nothing until appContext and mapProvider are set.
     */
    public static synchronized void refreshMap(){
        if(appContext != null && mapProvider != null && sharedMap != null){
            Map<String, String> map = mapProvider.loadMap(appContext, enabled);
            if(map != null) {
                sharedMap.putAll(map);
            }
        }
    }
    @Override
    public final void registerComponents(Context context, Glide glide, Registry registry) {
        Log.d("MGlideModule", "registerComponents");
        // client is passed as it stands when registerComponents runs. Assigning it later does
        // not reach this loader.
        registry.replace(GlideUrl.class, InputStream.class,  new HttpUrlLoader.Factory(client, sharedMap));
    }
}
