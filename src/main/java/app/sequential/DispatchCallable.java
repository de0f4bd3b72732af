/*
 * Runs one of several small actions chosen by mode, with o1 and o2 as that action's two arguments,
 * cast to the types it needs. Mode 0 runs a SequentialTask for SequentialExecutor2, modes 1 to 4
 * forward to other components, and any other mode loads a stored RecoverySession for the key in
 * o2. A mode paired with the wrong argument types fails with ClassCastException when call runs.
 */
package app.sequential;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.amazon.apl.android.bitmap.IBitmapFactory;
import com.amazon.apl.android.image.filters.FilterExecutor;
import com.amazon.apl.android.providers.IImageLoaderProvider;
import com.amazon.apl.android.thread.SequentialExecutor;
import com.amazon.aria.AriaActivity;
import com.amazon.aria.dagger.component.DaggerRenderingComponent;
import com.amazon.aria.prefs.SharedPrefsWrapper;
import com.amazon.aria.recovery.RecoveryManager;
import com.amazon.aria.recovery.RecoverySession;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * One line dispatch for the one line action callbacks
 *
 */
public final class DispatchCallable implements Callable<Object> {

    public final Object o1;
    public final Object o2;
    public final int mode;

    @Override
    public Object call() throws Exception
    {
        switch (mode) {
            case 0:
                SequentialTask sequentialTask = (SequentialTask) o2;
                SequentialExecutor2 sequentialExecutor2 = (SequentialExecutor2) o1;
                Object result;
                // getClass only forces a NullPointerException on a null executor before the task
                // runs.
                sequentialExecutor2.getClass();
                try {
                    result = sequentialTask.call();
                } finally {
                    // The finally makes the executor start its next queued task even when this one
                    // throws; without it active would stay set and later submissions would never
                    // run.
                    sequentialExecutor2.scheduleNext();
                }
                return result;
            case 1:
                return FilterExecutor.a((Bitmap) o1, (IBitmapFactory) o2);
            case 2:
                return SequentialExecutor.b((SequentialExecutor) o1, (Callable) o2);
            case 3:
                // Modes 3 and 4 take an image loader provider from a component's scheduleProvider
                // and call get with the activity or context held in o2.
                return ((IImageLoaderProvider) ((AriaActivity) o1).activityComponent.scheduleProvider.get())
                        .get((AriaActivity) o2);
            case 4:
                return ((IImageLoaderProvider) ((DaggerRenderingComponent) o1).scheduleProvider.get())
                        .get((Context) o2);
            default:
                RecoverySession session = null;
                RecoveryManager manager = (RecoveryManager) o1;
                String str = (String) o2;

                // As in mode 0 this fails fast on a null manager, and because it sits outside the
                // try, that error is not caught below.
                manager.getClass();
                try {
                    SharedPrefsWrapper wrapper = manager.preferences;
                    SharedPreferences sharedPreferences = wrapper.sharedPreferences;
                    // prefer the encrypted preferences when they are available
                    try {
                        // If fetching the encrypted preferences throws, the failure is logged and
                        // the plain shared preferences are read instead.
                        SharedPreferences encryptedPreferences = wrapper.getEncryptedPrefs();
                        if (encryptedPreferences != null) {
                            sharedPreferences = encryptedPreferences;
                        }
                    } catch (Exception exception) {
                        Log.wtf("SharedPrefsWrapper", "Failed to get EncryptedSharedPreferences", exception);
                    }
                    String recoverySession;
                    // An absent key gives null here, so the method returns a null session rather
                    // than throwing.
                    if (sharedPreferences != null) {
                        recoverySession = sharedPreferences.getString(str, null);
                    } else {
                        recoverySession = null;
                    }
                    if (recoverySession != null) {
                        JSONObject sessionObj = new JSONObject(recoverySession);
                        session = new RecoverySession(sessionObj);
                    }
                } catch (Exception exception) {
                    // A parse or construction failure is logged with the key and also yields a
                    // null session.
                    Log.e("RecoverySerializer", "Failed to get recovery sessions for presentation session: ".concat(str), exception);
                }
                return session;
        }
    }

    public DispatchCallable(int mode, Object o1, Object o2) {
        this.mode = mode;
        this.o1 = o1;
        this.o2 = o2;
    }
}
