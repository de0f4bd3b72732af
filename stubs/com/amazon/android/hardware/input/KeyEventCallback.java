// Stand-in for the device input manager's key event callback.
package com.amazon.android.hardware.input;

import android.view.KeyEvent;

public interface KeyEventCallback {
    void onKeyEvent(KeyEvent keyEvent);
}
