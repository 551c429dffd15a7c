/*
 * Loads an image URL into an ImageView with Glide, using one shared options object that caches on
 * disk.
 */
package app.vod.data;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class ImageLoader {
    /**
     * DiskCacheStrategy.ALL caches both the fetched data and the decoded result, so repeated loads
     * can skip the network.
     */
    public static RequestOptions imageOptions = new RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.ALL);

    public static void loadImage(Context context, String url, ImageView intoView) {
        Glide.with(context)
            .load(url)
            .apply(imageOptions)
            .into(intoView);
    }
}
