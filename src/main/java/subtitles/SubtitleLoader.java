package subtitles;

import android.content.Context;

import java.util.concurrent.Future;

import storage.Storage;

/**
 * The subtitle module. MainActivity starts its load on AppConfig's
 * executor each time it starts: the subtitle language stored for each movie is read into Storage's cache,
 * then listener, if set, is told.
 */
public final class SubtitleLoader {
    public static SubtitleLoader instance;

    /** The running load, cancelled by the next start and by MainActivity's teardown. */
    public Future<?> loadFuture;

    public Runnable listener;

    public static synchronized SubtitleLoader getInstance() {
        if (instance == null) {
            instance = new SubtitleLoader();
        }
        return instance;
    }

    public static final class SubtitleLoadTask implements Runnable {
        public final SubtitleLoader loader;
        public final Context context;

        public SubtitleLoadTask(SubtitleLoader loader, Context context) {
            this.loader = loader;
            this.context = context;
        }

        @Override
        public void run() {
            Storage.getInstance().load();
            Runnable listener = loader.listener;
            if (listener != null && !Thread.currentThread().isInterrupted()) {
                listener.run();
            }
        }
    }
}
