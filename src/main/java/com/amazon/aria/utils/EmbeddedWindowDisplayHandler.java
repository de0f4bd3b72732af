package com.amazon.aria.utils;

import com.amazon.aria.conversationalstate.WindowStatusListener;

import dagger.Lazy;

/**
 * dagger.Lazy resolves its value only on the first get and reuses it afterwards.
 */
public final class EmbeddedWindowDisplayHandler {
    public final Lazy lazyContext;
    public final WindowStatusListener windowStatusListener;

    public EmbeddedWindowDisplayHandler(Lazy lazy, WindowStatusListener windowStatusListener) {
        this.lazyContext = lazy;
        this.windowStatusListener = windowStatusListener;
    }
}
