/*
 * Turns a typed channel number into a list index for an RxJava observable. The number is 1-based
 * and is checked against the size of the given channel list; the emitted value is one less, so "3"
 * with five channels emits 2.
 */
package app.livechannel;

import android.util.Log;

import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class ChalNumberTask implements ObservableOnSubscribe<Integer> {

    public final String chalNumber;
    public final List chals;

    @Override
    public final void subscribe(final ObservableEmitter<Integer> emitter) {
        try {
            int index = Integer.parseInt(chalNumber);
            // Zero, negative numbers and numbers above the list size are rejected here; for a list
            // of 5, only "1" to "5" pass.
            if (index <= 0 || index > chals.size()) {
                emitter.onError(new Throwable("invalid chal number..."));
            }
            Log.d("LiveHelper", "numToChal chalNumber=" + chalNumber);
            emitter.onNext(--index);
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(new Throwable("chalNumber err..."));
        }
        emitter.onComplete();
    }

    public ChalNumberTask(final String chalNumber, final List chals) {
        this.chalNumber = chalNumber;
        this.chals = chals;
    }
}
