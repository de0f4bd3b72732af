// Stand-in for the device's input manager (system service "amazon_input"): keeps the key
// callbacks registered for key codes and hands each key event of those codes to them.
package com.amazon.android.hardware.input;

import android.view.KeyEvent;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public class AmazonInputManager {
    private final Map<Integer, KeyEventCallback> listeners = new LinkedHashMap<>();
    private final Map<Integer, KeyEventCallback> interceptors = new LinkedHashMap<>();

    /** Listeners see the keys of these codes; the key still goes on to the focused window. */
    public synchronized void registerKeyEventListListener(KeyEventCallback callback, int[] keyCodes) {
        for (int keyCode : keyCodes) {
            listeners.put(keyCode, callback);
        }
    }

    public synchronized void unRegisterKeyEventListListener() {
        listeners.clear();
    }

    /** Interceptors take the keys of these codes away from the focused window. */
    public synchronized void registerKeyEventInterceptor(KeyEventCallback callback, int[] keyCodes,
            View view, boolean consume) {
        for (int keyCode : keyCodes) {
            interceptors.put(keyCode, callback);
        }
    }

    public synchronized void unRegisterKeyEventInterceptor(int[] keyCodes) {
        for (int keyCode : keyCodes) {
            interceptors.remove(keyCode);
        }
    }

    /** The device's part: a key is pressed. Returns true when an interceptor took it. */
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
