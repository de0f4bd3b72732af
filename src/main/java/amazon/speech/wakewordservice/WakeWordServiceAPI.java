package amazon.speech.wakewordservice;

import android.content.Intent;

/**
 * Names the device's wake-word service.
 */
public final class WakeWordServiceAPI {
    public static final String ACTION_BIND = "amazon.speech.wakeword.BIND";

    private WakeWordServiceAPI() {
    }

    /**
     * The intent that binds to the wake-word service, when the package manager lists none.
     */
    public static Intent createServiceIntent() {
        return new Intent(ACTION_BIND);
    }
}
