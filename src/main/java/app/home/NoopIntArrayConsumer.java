/*
 * Consumer for int arrays that ignores every value it receives.
 */
package app.home;

import io.reactivex.functions.Consumer;

public final class NoopIntArrayConsumer implements Consumer<int[]> {
    @Override
    public void accept(int[] t) {}
}
