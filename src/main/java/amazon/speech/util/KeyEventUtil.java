/*
 * Injects key presses into the current app through an Android Instrumentation object. Two options
 * are offered: a full down-then-up press, or a single event with a caller-chosen action. Both
 * return true when the event was sent. A SecurityException is logged and reported as false instead
 * of being thrown.
 */
package amazon.speech.util;

import android.app.Instrumentation;
import android.content.Context;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

public class KeyEventUtil {
    private static final String TAG = "SPCH-SIM_KeyEventUtil";

    private final Context mContext;
    private final Instrumentation mInstrumentation;

    public KeyEventUtil(@NonNull Context context) {
        mContext = context.getApplicationContext();
        mInstrumentation = new Instrumentation();
    }

    private boolean sendKeyEventViaInstrumentation(int keyCode) {
        try {
            // Sends both KEY_DOWN and KEY_UP for the code and waits for them to be delivered.
            mInstrumentation.sendKeyDownUpSync(keyCode);
            return true;
        } catch (SecurityException e) {
            android.util.Log.e(TAG, "SecurityException sending key event via Instrumentation", e);
            return false;
        }
    }

    public boolean sendKeyEvent(int keyCode) {
        return sendKeyEventViaInstrumentation(keyCode);
    }

    public boolean sendKeyEvent(int keyCode, int action) {
        return sendKeyEventViaInstrumentation(keyCode, action);
    }

    private boolean sendKeyEventViaInstrumentation(int keyCode, int action) {
        try {
            // The KeyEvent constructor takes the action first and the key code second, so the
            // order here is intentional. For example, (KeyEvent.ACTION_DOWN, KEYCODE_ENTER) sends
            // only a press without a release.
            mInstrumentation.sendKeySync(new KeyEvent(action, keyCode));
            return true;
        } catch (SecurityException e) {
            android.util.Log.e(TAG, "SecurityException sending key event via Instrumentation", e);
            return false;
        }
    }
}
