package com.utils;

import io.reactivex.functions.Consumer;

/** The app's error consumer: the error is dropped. */
public final class NoopErrorConsumer implements Consumer<Throwable> {
    @Override
    public void accept(Throwable throwable) {
    }
}
