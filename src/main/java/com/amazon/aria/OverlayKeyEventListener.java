/*
 * Receives key events and hands each one to the first controller in the PartialScreenManager's
 * overlay stack, logging an error when the stack is empty. It also carries two fixed key-code sets
 * chosen at construction.
 */
package com.amazon.aria;

import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;

import com.amazon.android.hardware.input.KeyEventCallback;

import dagger.Lazy;

/** A {@link KeyEventCallback} that forwards key events to the first overlay instance. */
public final class OverlayKeyEventListener implements KeyEventCallback {

  public final Lazy lazyManager;
  public final PartialScreenManager partialScreenManager;
  /**
   * Home and menu keys, kept apart from the partial-screen set.
   */
  public final int[] otherKeyCodes = {
    KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_MENU,
  };
  public final int[] partialScreenKeyCodes;

  public OverlayKeyEventListener(
      final PartialScreenManager partialScreenManager,
      final Lazy lazyManager) {
    this.partialScreenManager = partialScreenManager;
    // On API 24 (N) and later the partial-screen set adds the four diagonal D-pad keys; both
    // variants hold the four directions, center and back.
    partialScreenKeyCodes =
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            ? new int[] {
              KeyEvent.KEYCODE_DPAD_RIGHT,
              KeyEvent.KEYCODE_DPAD_LEFT,
              KeyEvent.KEYCODE_DPAD_UP,
              KeyEvent.KEYCODE_DPAD_DOWN,
              KeyEvent.KEYCODE_DPAD_CENTER,
              KeyEvent.KEYCODE_DPAD_DOWN_LEFT,
              KeyEvent.KEYCODE_DPAD_DOWN_RIGHT,
              KeyEvent.KEYCODE_DPAD_UP_LEFT,
              KeyEvent.KEYCODE_DPAD_UP_RIGHT,
              KeyEvent.KEYCODE_BACK
            }
            : new int[] {
              KeyEvent.KEYCODE_DPAD_RIGHT,
              KeyEvent.KEYCODE_DPAD_LEFT,
              KeyEvent.KEYCODE_DPAD_UP,
              KeyEvent.KEYCODE_DPAD_DOWN,
              KeyEvent.KEYCODE_DPAD_CENTER,
              KeyEvent.KEYCODE_BACK
            };
    this.lazyManager = lazyManager;
  }

  @Override
  public final void onKeyEvent(final KeyEvent keyEvent) {
    // Locks this listener, not the manager, while it reads and uses element 0 of the stack.
    synchronized (this) {
      if (!this.partialScreenManager.overlayStack.isEmpty()) {
        ((PartialScreenController) this.partialScreenManager.overlayStack.get(0))
            .onKeyEvent(keyEvent);
      } else {
        Log.e(
            "PartialScreenManager",
            "Received key event but there are no overlay instances");
      }
    }
  }
}
