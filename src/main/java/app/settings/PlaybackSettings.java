/*
 * Holds playback settings behind a lazily created shared instance and reads the player index and
 * the auto-start flag through AppAdapter.Ins() on every call.
 */
package app.settings;

import com.linklib.utils.AppAdapter;
import com.utils.AppMain;

import dream.tube.phone.R;

public final class PlaybackSettings {

    public static PlaybackSettings instance;

    // 1 when created with a label, which toString then returns
    public final int mode;

    public final String label;

    public PlaybackSettings(String label) {
        mode = 1;
        this.label = label;
    }

    public static PlaybackSettings getInstance() {
        // The first call builds the no-argument form, with mode 0, and later calls reuse that
        // object until instance is reassigned.
        if (instance == null) instance = new PlaybackSettings();
        return instance;
    }

    @Override
    public final String toString() {
        switch (mode) {
            case 1:
                return label;
            default:
                return super.toString();
        }
    }

    public PlaybackSettings() {
        mode = 0;
        label = PlaybackSettings.class.getSimpleName();
    }

    public final int getPlayerIndex() {
        // Negative stored values are raised to 0, so -1 gives index 0 while 2 stays 2.
        return Math.max(AppAdapter.Ins().getInt(AppMain.res().getString(R.string.pref_key_player)), 0);
    }

    public final boolean isAutoStart() {
        return AppAdapter.Ins().getB("AutoStart");
    }
}
