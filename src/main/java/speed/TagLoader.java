package speed;

import android.net.TrafficStats;
import android.os.SystemClock;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * The download speed shown under the details page's loading ring: once a second, until disposed, the bytes
 * the device received in that second, as "<n> KB/s".
 */
public final class TagLoader implements ObservableOnSubscribe<StringBuilder> {

    @Override
    public void subscribe(ObservableEmitter<StringBuilder> emitter) {
        long lastBytes = TrafficStats.getTotalRxBytes();
        long lastTime = SystemClock.elapsedRealtime();
        while (!emitter.isDisposed()) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                return;
            }
            long bytes = TrafficStats.getTotalRxBytes();
            long time = SystemClock.elapsedRealtime();
            long perSecond = Math.max(0L, bytes - lastBytes) * 1000L / Math.max(1L, time - lastTime);
            lastBytes = bytes;
            lastTime = time;
            if (!emitter.isDisposed()) {
                emitter.onNext(new StringBuilder().append(perSecond / 1024L).append(" KB/s"));
            }
        }
    }
}
