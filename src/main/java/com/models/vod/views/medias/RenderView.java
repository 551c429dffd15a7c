package com.models.vod.views.medias;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The surface the video is drawn on. It sizes itself inside the space its parent gives it by the aspect
 * ratio: 0 fits the video's own shape, 4 is 16:9, 5 is 4:3 (each as large as fits), and 6 stretches over
 * the whole space. With the video's size not known yet, 0 also takes the whole space.
 */
public class RenderView extends SurfaceView {

    private int aspectRatio;

    private int videoWidth;

    private int videoHeight;

    public RenderView(Context context) {
        super(context);
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        float ratio;
        switch (aspectRatio) {
            case 4:
                ratio = 16f / 9f;
                break;
            case 5:
                ratio = 4f / 3f;
                break;
            case 6:
                ratio = 0f;
                break;
            default:
                ratio = videoWidth > 0 && videoHeight > 0 ? (float) videoWidth / videoHeight : 0f;
        }
        if (ratio > 0f && width > 0 && height > 0) {
            if (width > height * ratio) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
        }
        setMeasuredDimension(width, height);
    }
}
