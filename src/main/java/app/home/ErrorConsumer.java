/*
 * Rx error consumer that casts its argument to Throwable and takes no further action.
 */
package app.home;

import io.reactivex.functions.Consumer;

public final class ErrorConsumer implements Consumer {
    @Override
    public final void accept(Object o) {
        // errors are ignored
        Throwable throwable = (Throwable) o;
    }
}
