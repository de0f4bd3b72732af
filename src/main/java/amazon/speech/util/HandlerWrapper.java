package amazon.speech.util;

import android.os.Handler;

/**
 * Provides wrapper functions for the Android {@link android.os.Handler} class.
 */
@Deprecated
public class HandlerWrapper extends amazon.speech.simclient.common.HandlerWrapper {
    /**
     * Constructors only delegate to the common HandlerWrapper, keeping this package's type usable.
     */
    @Deprecated
    public HandlerWrapper() {
        super();
    }

    @Deprecated
    public HandlerWrapper(String name) { super(name); }

    @Deprecated
    public HandlerWrapper(Handler handler) { super(handler); }
}
