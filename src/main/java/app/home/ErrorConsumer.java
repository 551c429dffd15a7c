package app.home;

public final class ErrorConsumer implements c8.c_2 {
    /**
     * The cast throws if something other than a Throwable arrives.
     */
    @Override
    public final void accept(Object o) {
        // errors are ignored
        Throwable throwable = (Throwable) o;
    }
}
