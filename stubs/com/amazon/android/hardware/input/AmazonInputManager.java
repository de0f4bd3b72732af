// Stand-in for the vendor's input manager service (com.amazon.android.hardware.input.AmazonInputManager).
package com.amazon.android.hardware.input;

import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes key events to an app's window when it does not have focus: an interceptor takes the keys
 * it names away from the focused window, a list listener sees the keys it names as well. Each
 * registration is recorded in {@link #sent}; {@link #dispatchKeyEvent(KeyEvent)} does the device's
 * part and hands a key to the callbacks registered for its code.
 */
public class AmazonInputManager {
    public final List<String> sent = new ArrayList<>();
    private final Map<Integer, KeyEventCallback> listeners = new LinkedHashMap<>();
    private final Map<Integer, KeyEventCallback> interceptors = new LinkedHashMap<>();

    public synchronized void registerKeyEventListListener(KeyEventCallback callback, int[] keyCodes) {
        sent.add("registerKeyEventListListener");
        for (int keyCode : keyCodes) {
            listeners.put(keyCode, callback);
        }
    }

    public synchronized void unRegisterKeyEventListListener() {
        sent.add("unRegisterKeyEventListListener");
        listeners.clear();
    }

    public synchronized void registerKeyEventInterceptor(KeyEventCallback callback, int[] keyCodes,
            View view, boolean consume) {
        sent.add("registerKeyEventInterceptor");
        for (int keyCode : keyCodes) {
            interceptors.put(keyCode, callback);
        }
    }

    public synchronized void unRegisterKeyEventInterceptor(int[] keyCodes) {
        sent.add("unRegisterKeyEventInterceptor");
        for (int keyCode : keyCodes) {
            interceptors.remove(keyCode);
        }
    }

    /** A key press: returns true when an interceptor took it from the focused window. */
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        KeyEventCallback listener;
        KeyEventCallback interceptor;
        synchronized (this) {
            listener = listeners.get(keyEvent.getKeyCode());
            interceptor = interceptors.get(keyEvent.getKeyCode());
        }
        if (listener != null) {
            listener.onKeyEvent(keyEvent);
        }
        if (interceptor != null) {
            interceptor.onKeyEvent(keyEvent);
            return true;
        }
        return false;
    }
}
