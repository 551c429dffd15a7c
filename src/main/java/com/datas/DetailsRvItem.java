package com.datas;

import android.graphics.Typeface;

/**
 * One entry of the details page's option grids (speed, decoder, aspect ratio, subtitle, audio track):
 * the label shown, the value applied, and its status: 0 the chosen entry, 1 one never chosen, 2 one chosen
 * before. A font, when given, shows the label in it.
 */
public final class DetailsRvItem {
    private final String key;
    private final String val;
    private int status;
    private final Typeface font;

    public DetailsRvItem(String key, String val, int status, Typeface font) {
        this.key = key;
        this.val = val;
        this.status = status;
        this.font = font;
    }

    public String getKey() {
        return key;
    }

    public String getVal() {
        return val;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Typeface getFont() {
        return font;
    }
}
