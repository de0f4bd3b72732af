/*
 * Returns a new WakeWordClient for the given context, typed as the interface so callers do not
 * depend on the concrete class.
 */
package amazon.speech.wakewordservice;

import android.content.Context;

import androidx.annotation.NonNull;

public class WakeWordClientFactory {

    @NonNull
    public static WakeWordClientInterface createWakeWordClient(@NonNull Context context) {
        return new WakeWordClient(context);
    }

}
