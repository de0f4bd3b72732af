// Stand-in for the Rive runtime's Rive object: init records the renderer; there is no native library.
package app.rive.runtime.kotlin.core;

import android.content.Context;

public final class Rive {
    public static final Rive INSTANCE = new Rive();

    private volatile RendererType defaultRendererType = RendererType.Rive;

    private Rive() {
    }

    public void init(Context context, RendererType defaultRenderer) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        defaultRendererType = defaultRenderer;
    }
}
