/*
 * Emits whether a channel list is loaded. On subscribe it parses config value "1-1-4" into
 * LiveHelper's static category, channel and count fields, but only while no channels are counted
 * yet. The same class also serves as an RxJava Function whose behaviour depends on mode. Mode 1
 * wraps the boolean in an Observable mapped through a mode-2 instance, which initialises
 * KindHelper with the context and passes the boolean on.
 */
package app.livechannel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import config.AppConfig;
import app.parser.ChalListParser;

import com.prinolix.helpers.KindHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

public final class LiveStartupTask implements ObservableOnSubscribe, Function {

    public final int mode;
    public final Context context;

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        // Once a positive count is stored, parsing is skipped. An empty value, or a parse that
        // yields no channels, leaves the count at zero so a later subscription tries again.
        if (LiveHelper.chalCount <= 0) {
            final String valStr = AppConfig.getInstance().getValue("1-1-4");
            Log.d("LiveHelper", "ScanChalListTask valStr = " + valStr);
            if (!TextUtils.isEmpty(valStr)) {
                final ChalListParser parser = new ChalListParser();
                parser.parse(valStr);
                LiveHelper.categories = parser.categories;
                LiveHelper.chalsByCategory = parser.chalsByCategory;
                LiveHelper.chalCount = parser.chalCount;
                LiveHelper.groupCount = parser.groupCount;
            }
        }
        // Nothing is emitted to a disposed subscriber; the value is true only when at least one
        // channel was counted.
        if (!emitter.isDisposed()) {
            emitter.onNext(LiveHelper.chalCount > 0);
            emitter.onComplete();
        }
    }

    @Override
    public final Object apply(Object o) {
        switch (mode) {
            case 1:
                // Mode 1 returns a one-item Observable whose value passes through a mode-2
                // instance; any other mode runs the KindHelper step directly.
                return Observable.just((Boolean) o).map(new LiveStartupTask(context, 2));
            default:
                Boolean loaded = (Boolean) o;
                KindHelper.Ins().init(context);
                return loaded;
        }
    }

    public LiveStartupTask(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }
}
