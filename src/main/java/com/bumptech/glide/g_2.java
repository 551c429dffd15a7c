package com.bumptech.glide;

import io.reactivex.functions.Consumer;

/** The app's error consumer under an obfuscated name (not part of Glide): the error is dropped. */
public final class g_2 implements Consumer<Throwable> {
    @Override
    public void accept(Throwable throwable) {
    }
}
