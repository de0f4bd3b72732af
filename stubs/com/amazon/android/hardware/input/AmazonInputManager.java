// Stand-in for the vendor's input manager service (com.amazon.android.hardware.input.AmazonInputManager).
package com.amazon.android.hardware.input;

import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes key events to an app's window when it does not have focus: an interceptor takes the keys
 * it names away from the focused window, a list listener sees the keys it names as well. Each call
 * is recorded in {@link #sent}; {@link #dispatch(KeyEvent)} does the device's part.
 */
public class AmazonInputManager {
    public final List<String> sent = new ArrayList<>();
    private KeyEventCallback listListener;
    private int[] listKeyCodes;
    private KeyEventCallback interceptor;
    private int[] interceptedKeyCodes;

    public void registerKeyEventListListener(KeyEventCallback callback, int[] keyCodes) {
        sent.add("registerKeyEventListListener");
        listListener = callback;
        listKeyCodes = keyCodes;
    }

    public void unRegisterKeyEventListListener() {
        sent.add("unRegisterKeyEventListListener");
        listListener = null;
        listKeyCodes = null;
    }

    public void registerKeyEventInterceptor(KeyEventCallback callback, int[] keyCodes, View view, boolean consume) {
        sent.add("registerKeyEventInterceptor");
        interceptor = callback;
        interceptedKeyCodes = keyCodes;
    }

    public void unRegisterKeyEventInterceptor(int[] keyCodes) {
        sent.add("unRegisterKeyEventInterceptor");
        interceptor = null;
        interceptedKeyCodes = null;
    }

    /** A key press: returns true when an interceptor took it from the focused window. */
    public boolean dispatch(KeyEvent keyEvent) {
        if (listListener != null && contains(listKeyCodes, keyEvent.getKeyCode())) {
            listListener.onKeyEvent(keyEvent);
        }
        if (interceptor != null && contains(interceptedKeyCodes, keyEvent.getKeyCode())) {
            interceptor.onKeyEvent(keyEvent);
            return true;
        }
        return false;
    }

    private static boolean contains(int[] keyCodes, int keyCode) {
        if (keyCodes != null) {
            for (int code : keyCodes) {
                if (code == keyCode) {
                    return true;
                }
            }
        }
        return false;
    }
}
