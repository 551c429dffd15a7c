// Stand-in for the subtitle library's SimpleSubtitleView (a modified SubtitleForAndroid view; not served): a
// text view that shows the SubRip cue of the bound player's position. setSubtitlePath parses the source's
// text into cues; its engine refreshes the cue with message 2184 on the main thread while it has cues and
// the view is attached.
package com.widget.subtitle.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import subtitle.SubtitleSource;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class SimpleSubtitleView extends TextView {

    public final SubtitleEngine subtitleEngine = new SubtitleEngine();

    private Drawable backupBackground;

    public SimpleSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The engine runs only while the view is on screen, so a closed page leaves nothing behind. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        subtitleEngine.handler.removeMessages(SubtitleEngine.MSG_REFRESH);
        if (subtitleEngine.subtitles != null && !subtitleEngine.subtitles.isEmpty()) {
            subtitleEngine.handler.sendEmptyMessage(SubtitleEngine.MSG_REFRESH);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        subtitleEngine.handler.removeMessages(SubtitleEngine.MSG_REFRESH);
        super.onDetachedFromWindow();
    }

    /** The background behind a cue while one is shown. */
    public void setBackupBackground(Drawable drawable) {
        backupBackground = drawable;
    }

    public void setSubtitlePath(SubtitleSource source) {
        setSubtitles(parse(source.text));
    }

    /** The cues to show; null or empty clears them and stops the engine. */
    public void setSubtitles(List<Subtitle> subtitles) {
        subtitleEngine.subtitles = subtitles;
        subtitleEngine.handler.removeMessages(SubtitleEngine.MSG_REFRESH);
        show(null);
        if (subtitles != null && !subtitles.isEmpty() && isAttachedToWindow()) {
            subtitleEngine.handler.sendEmptyMessage(SubtitleEngine.MSG_REFRESH);
        }
    }

    private void show(Subtitle subtitle) {
        setText(subtitle == null ? "" : subtitle.content);
        setBackground(subtitle == null ? null : backupBackground);
    }

    private static final Pattern TIME = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

    /** SubRip blocks: an optional number, "start --> end", then the text lines up to a blank line. */
    static List<Subtitle> parse(String text) {
        List<Subtitle> list = new ArrayList<>();
        for (String block : text.replace("\r", "").split("\n\\s*\n")) {
            Matcher m = TIME.matcher(block);
            if (!m.find()) {
                continue;
            }
            String content = block.substring(m.end()).trim();
            list.add(new Subtitle(millis(m, 1), millis(m, 5), content));
        }
        return list;
    }

    private static long millis(Matcher m, int group) {
        return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60
                + Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(m.group(group + 3));
    }

    /** One cue: from start to end (ms) of the playing. */
    public static final class Subtitle {
        public final long start;
        public final long end;
        public final String content;

        public Subtitle(long start, long end, String content) {
            this.start = start;
            this.end = end;
            this.content = content;
        }
    }

    /** Follows mediaPlayer's position; MSG_REFRESH (2184) shows the cue of that moment, every 200 ms. */
    public final class SubtitleEngine {
        public static final int MSG_REFRESH = 2184;

        public IMediaPlayer mediaPlayer;

        public final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_REFRESH && subtitles != null) {
                    refresh();
                    sendEmptyMessageDelayed(MSG_REFRESH, 200L);
                }
            }
        };

        List<Subtitle> subtitles;

        void refresh() {
            Subtitle current = null;
            IMediaPlayer player = mediaPlayer;
            if (player != null) {
                long position;
                try {
                    position = player.getCurrentPosition();
                } catch (IllegalStateException e) {
                    // the player was released
                    position = -1;
                }
                for (Subtitle subtitle : subtitles) {
                    if (position >= subtitle.start && position < subtitle.end) {
                        current = subtitle;
                        break;
                    }
                }
            }
            show(current);
        }
    }
}
