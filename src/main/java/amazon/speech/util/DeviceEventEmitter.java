package amazon.speech.util;

/**
 * Marks points of the speech clients' work (TTS started, first audio byte, ...) in the device's
 * log, so their timing can be read there. A private payload (a content token, ...) is shown only
 * when debug logging is on for the module.
 */
public final class DeviceEventEmitter {
    private static final String TAG = "SPCH-DeviceEvent";
    private static final DeviceEventEmitter INSTANCE = new DeviceEventEmitter();

    private DeviceEventEmitter() {
    }

    public static DeviceEventEmitter get() {
        return INSTANCE;
    }

    /**
     * Logs {@code event} with its {@code value} and {@code payload}.
     */
    public void emitEvent(String event, int value, Object payload) {
        Log.i(TAG, event + " value=" + value + " payload=" + payload);
    }

    /**
     * Logs {@code event} with its {@code value}; {@code payload} only when debugging.
     */
    public void emitEventPrivate(String event, int value, Object payload) {
        emitEvent(event, value, DebugUtil.getShouldDebug(DebugUtil.Module.SIM) ? payload : "<private>");
    }
}
