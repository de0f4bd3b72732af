package com.amazon.alexa.android.extension.discovery;

import android.os.IInterface;
import android.os.RemoteCallbackList;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A list of binder interfaces, each registered with a cookie, that hears when one of them dies.
 * A registered interface whose binder dies is handled as the death of the service behind it.
 */
public class ContextClientWrapper extends RemoteCallbackList<IInterface> {
    /** Set by {@link #kill()}: nothing can be registered any more. */
    public final AtomicBoolean killed = new AtomicBoolean();

    /** The interface registered with {@code cookie}; null when there is none. */
    public IInterface find(Object cookie) {
        for (int i = getRegisteredCallbackCount() - 1; i >= 0; i--) {
            if (cookie.equals(getRegisteredCallbackCookie(i))) {
                return getRegisteredCallbackItem(i);
            }
        }
        return null;
    }

    @Override
    public void kill() {
        killed.set(true);
        super.kill();
    }

    @Override
    public void onCallbackDied(IInterface item, Object cookie) {
        onServiceDied(item, cookie);
    }

    /** The service behind a registered interface is gone. */
    public void onServiceDied(IInterface item, Object cookie) {
    }
}
