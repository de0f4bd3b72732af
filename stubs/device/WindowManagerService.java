// Stand-in for the device's window manager: answers AlexaDisplayClient's binder calls and records what it is sent.
package device;

import amazon.speech.simclient.display.IAlexaDisplayService;
import amazon.speech.simclient.display.IAlexaWindowInstanceUpdateCallback;
import amazon.speech.simclient.display.IWindowInstanceInfoCallback;
import amazon.speech.simclient.display.IWindowStatusCallback;
import amazon.speech.simclient.display.RegistrationFailure;
import amazon.speech.simclient.display.UnregisterResult;
import amazon.speech.simclient.display.WindowInstanceUpdateResult;
import amazon.speech.simclient.display.alexadisplaywindow.WindowInstance;
import amazon.speech.simclient.display.client.ClientDimension2D;
import amazon.speech.simclient.display.client.ClientDiscreteWindowSize;
import amazon.speech.simclient.display.client.ClientWindowInstance;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The device's window manager, in process. It holds the device's full-screen window and the
 * window instances that apps put, tracks which are shown, and answers each request SUCCESS, or
 * INVALID_INPUT for a window it does not hold. One window status callback per client.
 */
public class WindowManagerService extends RecordingService {
    public static final String ACTION = "amazon.speech.sim.windowmanager.MultimodalWindowContract";
    public static final String PERMISSION = "amazon.speech.permission.ALEXA_DISPLAY";

    /** The device's own full-screen window, and its size in pixels. */
    public static final String MAIN_WINDOW_ID = "main";
    public static final int SCREEN_WIDTH = 1280;
    public static final int SCREEN_HEIGHT = 800;

    /** The ids of the windows now shown. */
    public final Set<String> visible = Collections.synchronizedSet(new TreeSet<>());

    private final Map<String, ClientWindowInstance> mWindows = new LinkedHashMap<>();
    private final Map<IBinder, IWindowStatusCallback> mStatusCallbacks = new HashMap<>();

    private final IAlexaDisplayService.Stub mBinder = new IAlexaDisplayService.Stub() {
        @Override
        public void registerWindowStatusCallback(IWindowStatusCallback callback, IBinder token)
                throws RemoteException {
            sent.add("registerWindowStatusCallback");
            final List<ClientWindowInstance> windows;
            synchronized (WindowManagerService.this) {
                if (mStatusCallbacks.containsKey(token)) {
                    windows = null;
                } else {
                    mStatusCallbacks.put(token, callback);
                    windows = new ArrayList<>(mWindows.values());
                }
            }
            if (windows == null) {
                callback.onRegisterFailure(RegistrationFailure.INVALID_INPUT.name());
            } else {
                callback.onRegister(windows);
            }
        }

        @Override
        public void unregisterWindowStatusCallback(IWindowStatusCallback callback, IBinder token)
                throws RemoteException {
            sent.add("unregisterWindowStatusCallback");
            final boolean registered;
            synchronized (WindowManagerService.this) {
                registered = mStatusCallbacks.remove(token) != null;
            }
            callback.onUnregister((registered ? UnregisterResult.SUCCESS
                    : UnregisterResult.INVALID_INPUT).name());
        }

        @Override
        public void windowInstancePut(Bundle windowInstance,
                IAlexaWindowInstanceUpdateCallback callback, IBinder token) throws RemoteException {
            final WindowInstance instance = WindowInstance.fromBundle(windowInstance);
            sent.add("windowInstancePut " + instance.getId());
            synchronized (WindowManagerService.this) {
                mWindows.put(instance.getId(), window(instance.getId(),
                        instance.getConfiguration().getSizeConfigurationId()));
            }
            answer(callback, true);
        }

        @Override
        public void windowInstanceShow(String windowId, String intentNamespace,
                IAlexaWindowInstanceUpdateCallback callback, IBinder token) throws RemoteException {
            sent.add("windowInstanceShow " + windowId);
            final boolean held = holds(windowId);
            if (held) {
                visible.add(windowId);
            }
            answer(callback, held);
        }

        @Override
        public void windowInstanceHide(String windowId, IAlexaWindowInstanceUpdateCallback callback,
                IBinder token) throws RemoteException {
            sent.add("windowInstanceHide " + windowId);
            final boolean held = holds(windowId);
            visible.remove(windowId);
            answer(callback, held);
        }

        @Override
        public void windowInstanceRemove(String windowId,
                IAlexaWindowInstanceUpdateCallback callback, IBinder token) throws RemoteException {
            sent.add("windowInstanceRemove " + windowId);
            final boolean held;
            synchronized (WindowManagerService.this) {
                held = !MAIN_WINDOW_ID.equals(windowId) && mWindows.remove(windowId) != null;
            }
            if (held) {
                visible.remove(windowId);
            }
            answer(callback, held);
        }

        @Override
        public void windowInstanceRegisterInteraction(String windowId,
                IAlexaWindowInstanceUpdateCallback callback, IBinder token) throws RemoteException {
            sent.add("windowInstanceRegisterInteraction " + windowId);
            answer(callback, holds(windowId));
        }

        @Override
        public void focusedInstanceIdRemove(String windowId,
                IAlexaWindowInstanceUpdateCallback callback, IBinder token) throws RemoteException {
            sent.add("focusedInstanceIdRemove " + windowId);
            answer(callback, holds(windowId));
        }

        @Override
        public void getWindowInstanceInfo(String windowId, IWindowInstanceInfoCallback callback,
                IBinder token) throws RemoteException {
            sent.add("getWindowInstanceInfo " + windowId);
            final ClientWindowInstance window;
            synchronized (WindowManagerService.this) {
                window = mWindows.get(windowId);
            }
            callback.setWindowInstance(window);
        }

        /** The device shows no partial window for timers and alarms. */
        @Override
        public String getPartialWindowId() {
            return null;
        }

        @Override
        public boolean shouldDisplayPartialWindow() {
            return false;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mWindows.put(MAIN_WINDOW_ID, window(MAIN_WINDOW_ID, "fullscreen"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private synchronized boolean holds(String windowId) {
        return mWindows.containsKey(windowId);
    }

    /** Every window the device holds fills its screen. */
    private static ClientWindowInstance window(String id, String sizeId) {
        return new ClientWindowInstance(id, ClientWindowInstance.TYPE_STANDARD,
                new ClientDiscreteWindowSize(sizeId, new ClientDimension2D<>(
                        new ClientDimension2D.Value<>(SCREEN_WIDTH, SCREEN_HEIGHT),
                        ClientDimension2D.UNIT_PIXEL)));
    }

    private static void answer(IAlexaWindowInstanceUpdateCallback callback, boolean success)
            throws RemoteException {
        if (callback != null) {
            callback.onResult((success ? WindowInstanceUpdateResult.SUCCESS
                    : WindowInstanceUpdateResult.INVALID_INPUT).name());
        }
    }
}
