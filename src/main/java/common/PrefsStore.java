package common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import dream.tube.phone.R;

/**
 * The player's preferences: the decoder choice, with its two companion
 * MediaCodec switches, and the aspect ratio the details page writes under pref_key_aspect_ratio. Every read
 * goes to the shared preferences, so the page's copy and the video view's copy always agree.
 */
public final class PrefsStore {

    public final Context context;

    public final SharedPreferences prefs;

    public PrefsStore(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    /** Hardware (MediaCodec) decoding; on until the user picks the software decoder. */
    public boolean isHardDecode() {
        return prefs.getBoolean(context.getString(R.string.pref_key_using_media_codec), true);
    }

    public void setUseMediaCodec(boolean flag) {
        putBoolean(R.string.pref_key_using_media_codec, flag);
    }

    public boolean isMediaCodecAutoRotate() {
        return prefs.getBoolean(context.getString(R.string.pref_key_using_media_codec_auto_rotate), true);
    }

    public void setUseMediaCodecAutoRotate(boolean flag) {
        putBoolean(R.string.pref_key_using_media_codec_auto_rotate, flag);
    }

    public boolean isMediaCodecHandleResolutionChange() {
        return prefs.getBoolean(context.getString(R.string.pref_key_media_codec_handle_resolution_change), true);
    }

    public void setMediaCodecHandleResolutionChange(boolean flag) {
        putBoolean(R.string.pref_key_media_codec_handle_resolution_change, flag);
    }

    private void putBoolean(int keyId, boolean flag) {
        prefs.edit().putBoolean(context.getString(keyId), flag).apply();
    }
}
