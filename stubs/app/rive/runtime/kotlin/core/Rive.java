// Stand-in for the Rive runtime's Rive object: there is no native library to load.
package app.rive.runtime.kotlin.core;

import android.content.Context;

public final class Rive {
    public static final Rive INSTANCE = new Rive();

    private Rive() {
    }

    public void init(Context context, RendererType defaultRenderer) {
        if (context == null) {
            throw new NullPointerException("context");
        }
    }
}
