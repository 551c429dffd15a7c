package app.home;

/**
 * Swallows every error without logging, so failures routed here leave no trace.
 */
public final class ErrorConsumer2 implements c8.c_2<Throwable>
{
    @Override
    public final void accept(Throwable err)
    {}
}
