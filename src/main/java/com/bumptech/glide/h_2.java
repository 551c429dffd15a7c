package com.bumptech.glide;

import io.reactivex.functions.Consumer;

/** The app's value consumer under an obfuscated name (not part of Glide): the value is dropped. */
public final class h_2 implements Consumer<Object> {
    @Override
    public void accept(Object value) {
    }
}
