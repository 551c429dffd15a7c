package com.utils;

import io.reactivex.functions.Consumer;

/** The app's value consumer: the value is dropped. */
public final class NoopConsumer implements Consumer<Object> {
    @Override
    public void accept(Object value) {
    }
}
