/*
 * Error handler that ignores every Throwable, so a failing stream ends without any output.
 */
package app.home;

import io.reactivex.functions.Consumer;

public final class SilentErrorConsumer implements Consumer<Throwable>
{
    @Override
    public final void accept(Throwable err)
    {}
}
