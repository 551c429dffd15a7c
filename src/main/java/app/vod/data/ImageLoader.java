package app.vod.data;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import c1.l_2;

public final class ImageLoader {
    /**
     * Options are built once and shared by every loadImage call.
     */
    public static r1.g_2 imageOptions = new r1.g_2()
        .e(l_2.a);

    public static void loadImage(Context context, String url, ImageView intoView) {
        Glide.with(context)
            .load(url)
            .z_3(imageOptions)
            .into(intoView);
    }
}
