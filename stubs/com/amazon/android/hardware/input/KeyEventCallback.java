// Stand-in for the vendor's input manager key callback (com.amazon.android.hardware.input.KeyEventCallback).
package com.amazon.android.hardware.input;

import android.view.KeyEvent;

/** Receives the key events the input manager routes to an app. */
public interface KeyEventCallback {
    void onKeyEvent(KeyEvent keyEvent);
}
