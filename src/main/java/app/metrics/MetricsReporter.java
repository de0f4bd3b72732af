/*
 * Builds the client configuration and reports metrics through a recorder held by the client field.
 * createClient is static: it wraps the given callbacks in handlers, initializes the shared
 * ClientRegistry if needed, and writes the device type, its hash and the handlers into both the
 * new ClientConfig and that registry, so the registry holds whatever the latest call set.
 * recordEvent and shutdown need client set, with client.g a Recorder; shutdown flushes that
 * recorder's metric store.
 */
package app.metrics;

import app.callback.CompletionCallback;
import app.callback.MetricsCallback;
import app.config.ClientConfig;
import app.config.DirectiveAcknowledger;
import app.recorder.Recorder;
import app.recording.RecordingCallback;
import app.registry.ClientRegistry;
import app.reporting.Reporter;
import app.storage.MetricStore;
import com.amazon.alexa.android.extension.discovery.h_2;
import sampling.AriaCallbackHandler;
import android.content.Context;
import android.util.Log;

import java.util.Objects;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MetricsReporter implements Reporter {

    public h_2 client;

    public MetricsReporter() {}

    /**
     * Creates the client configuration and stores the settings in the shared client registry.
     *
     * @param context                    the context
     * @param deviceType                 device type
     * @param recordCallback             recording callback
     * @param windowCallback             window callback
     * @param registrationStatusCallback registration status callback. If null, it is not set.
     * @return the created client configuration {@link ClientConfig}
     *
     * @throws NullPointerException in case context or deviceType is null.
     */
    public static ClientConfig createClient(
            final Context context,
            final String deviceType,
            final RecordingCallback recordCallback,
            final MetricsCallback windowCallback,
            final CompletionCallback registrationStatusCallback) {
        final AriaCallbackHandler handler = new AriaCallbackHandler(14);
        handler.callback = recordCallback;
        final AriaCallbackHandler metricsCallback = new AriaCallbackHandler(12);
        metricsCallback.callback = windowCallback;
        // The handlers above are built before this check, and the registry below is set up before
        // deviceType is checked, so a null deviceType still leaves the registry initialized.
        Objects.requireNonNull(context, "parameter context can not be null.");
        // Initialize the shared registry before the configuration is created
        ClientConfig.registry = ClientRegistry.INSTANCE;
        // The initialized flag keeps initialize from running again on later calls.
        if (!ClientConfig.registry.initialized.get()) {
            ClientConfig.registry.initialize();
        }
        ClientConfig clientConfig = new ClientConfig(context);
        Objects.requireNonNull(deviceType, "parameter deviceType can not be null.");
        clientConfig.deviceType = deviceType;
        ClientRegistry registry = ClientConfig.registry;
        registry.deviceType = deviceType;
        String deviceTypeHash;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(deviceType.getBytes(StandardCharsets.UTF_8));
            byte[] hashBytes = digest.digest();
            // Signum 1 reads the 32-byte digest as non-negative, so the hex string has at most 64
            // digits; leading zero digits are dropped, so it can be shorter.
            deviceTypeHash = new BigInteger(1, hashBytes).toString(16);
            // Only a full 64-digit string is cut: its first digit is removed, leaving 63; a
            // 62-digit one is kept as is.
            if (deviceTypeHash.length() > 63) {
                deviceTypeHash = deviceTypeHash.substring(1);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("a", "Failed to generate hash value of device type", e);
            // Without SHA-256 support the registry stores the literal UNKNOWN as the hash.
            deviceTypeHash = "UNKNOWN";
        }
        registry.deviceTypeHash = deviceTypeHash;
        clientConfig.recordHandler = handler;
        ClientRegistry sharedRegistry = ClientConfig.registry;
        sharedRegistry.recordHandler = handler;
        clientConfig.windowHandler = metricsCallback;
        sharedRegistry.windowHandler = metricsCallback;
        // With a null callback neither config nor registry is assigned, so the registry keeps any
        // registration handler an earlier call set.
        if (registrationStatusCallback != null) {
            final h_2 callback = new h_2(14);
            callback.g = registrationStatusCallback;
            clientConfig.registrationHandler = callback;
            sharedRegistry.registrationHandler = callback;
        }
        return clientConfig;
    }

    @Override
    public final void recordEvent(final DirectiveAcknowledger event) {
        ((Recorder) client.g).recordMetric(((QueuedExecutor) event.payload).event, Recorder.DEFAULT_RESULT_HANDLER);
    }

    @Override
    public final void shutdown() {
        Recorder recorder = (Recorder) client.g;
        // The flush runs while holding the store's monitor, so it does not interleave with code
        // synchronized on the same store.
        Recorder.LOGGER.log("Shutting down the Minerva Client and write metrics from memory to disk.");
        MetricStore store = recorder.store;
        synchronized (store) {
            store.flush();
        }
    }

    public MetricsReporter(int ignored) {}
}
