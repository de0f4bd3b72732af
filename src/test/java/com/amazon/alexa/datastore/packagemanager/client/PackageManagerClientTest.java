/*
 * Tests PackageManagerClient against a PackageDataStore installed under its component and serving
 * packages from a temporary folder. Before each test, the package skill.weather with resource
 * Forecast is laid out on disk, the static MetricsClient.uploaded log is cleared, and the client
 * is obtained through the asynchronous connect callback. Each request answers through a callback
 * carrying a request id. The tests turn success and failure into CompletableFutures and wait up to
 * five seconds on each, so a missing answer fails the test by timeout instead of hanging it.
 */
package com.amazon.alexa.datastore.packagemanager.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.amazon.alexa.datastore.packagemanager.client.callbacks.ApplicablePresentationDefinitionsCallback;
import com.amazon.alexa.datastore.packagemanager.client.callbacks.GetResourceCallback;
import com.amazon.alexa.datastore.packagemanager.client.callbacks.IsInstalledCallback;
import com.amazon.alexa.datastore.packagemanager.client.callbacks.PackageManagerConnectionCallback;
import com.amazon.alexa.datastore.packagemanager.client.callbacks.StateListener;
import com.amazon.alexa.datastore.packagemanager.model.PackageResource;
import com.amazon.alexa.datastore.packagemanager.model.PackageResourceStream;
import com.amazon.alexa.datastore.packagemanager.model.PackageUri;
import com.amazon.alexa.datastore.packagemanager.model.ViewportProperties;

import device.DeviceServices;
import device.PackageDataStore;

import ipc.IpcError;

import minerva.MetricEvent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import recording.MetricsClient;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PackageManagerClientTest {
    private static final ComponentName DATA_STORE =
            new ComponentName(PackageDataStore.PACKAGE, PackageDataStore.SERVICE);
    /**
     * Package URI with package name skill.weather and resource name Forecast, matching the folder
     * laid out before each test.
     */
    private static final PackageUri WEATHER = PackageUri.parse("package://skill.weather/Forecast");

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private PackageDataStore dataStore;
    private PackageManagerClient client;

    @Before
    public void connect() throws Exception {
        // The data store serves packages from its packages folder, so this package lives at
        // skill.weather/Forecast under the temporary root.
        final File forecast = folder.newFolder("skill.weather", "Forecast");
        // The manifest lists two presentation definitions, one for TV and one for DEFAULT, and
        // only main.json, the DEFAULT one, is written.
        write(new File(forecast, "manifest.json"), "{\"presentationDefinitions\": ["
                + "{\"appliesTo\": \"TV\", \"url\": \"tv.json\"},"
                + "{\"appliesTo\": \"DEFAULT\", \"url\": \"main.json\"}]}");
        write(new File(forecast, "main.json"), "{\"type\": \"APL\"}");
        dataStore = DeviceServices.installAs(PackageDataStore.class, DATA_STORE, null,
                PackageDataStore.ACTION);
        dataStore.packages = folder.getRoot();
        // uploaded is static and shared across tests, so it is cleared before connecting to make
        // the connect event its first entry.
        MetricsClient.uploaded.clear();

        final CompletableFuture<PackageManagerClient> connected = new CompletableFuture<>();
        // The connect callback gets either onConnect with the ready client or onFailure with an
        // IpcError, and nothing else completes the future.
        PackageManagerClient.connect(RuntimeEnvironment.getApplication(),
                new PackageManagerConnectionCallback() {
                    @Override
                    public void onConnect(PackageManagerClient client) {
                        connected.complete(client);
                    }

                    @Override
                    public void onFailure(IpcError error) {
                        // A failure becomes an AssertionError carrying the error message, so the
                        // get below fails the setup with that message.
                        connected.completeExceptionally(new AssertionError(error.errorMessage));
                    }
                });
        // Lets the pending bind complete before the test waits on the connect future.
        shadowOf(Looper.getMainLooper()).idle();
        client = connected.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void fetchesTheResourceItsPresentationDefinitionsName() throws Exception {
        final CompletableFuture<List<String>> definitions = new CompletableFuture<>();
        // Only the DEFAULT definition's URL comes back for this viewport.
        client.getApplicablePresentationDefinitions(WEATHER,
                new ViewportProperties(160, "HUB", "RECTANGLE", 960, 960, 480, 480, "DEFAULT"),
                false, new ApplicablePresentationDefinitionsCallback() {
                    @Override
                    public void onSuccess(List<String> urls, int requestId) {
                        definitions.complete(urls);
                    }

                    @Override
                    public void onFailure(IpcError error, int requestId) {
                        definitions.completeExceptionally(new AssertionError(error.errorMessage));
                    }
                });
        assertEquals(Collections.singletonList("main.json"), definitions.get(5, TimeUnit.SECONDS));

        final PackageResource resource = fetch(PackageUri.build(WEATHER.packageName,
                WEATHER.resourceName, "main.json")).get(5, TimeUnit.SECONDS);
        // The resource comes back as a stream that reads as the main.json text written in setup.
        assertEquals("{\"type\": \"APL\"}", ((PackageResourceStream) resource).readText());
        assertEquals("package://skill.weather/Forecast/main.json", resource.uri.toString());

        // The connect was recorded for upload, with the client's global dimensions.
        final MetricEvent connect = MetricsClient.uploaded.get(0);
        assertEquals(1L, connect.values.get("DSPM_Client_ConnectAPI_Success"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                connect.values.get("DS_Client_Name"));
    }

    @Test
    public void hearsTheSubscribedPackageInstalled() throws Exception {
        final CompletableFuture<PackageUri> installed = new CompletableFuture<>();
        client.subscribe(WEATHER, new StateListener() {
            @Override
            public void onInstallSuccess(PackageUri packageUri, int requestId) {
                installed.complete(packageUri);
            }

            @Override
            public void onInstallStart(PackageUri packageUri, int requestId) {
            }

            @Override
            public void onInstallFailure(PackageUri packageUri, int requestId) {
            }

            @Override
            public void onRemoved(PackageUri packageUri, int requestId) {
            }

            @Override
            public void onFailure(IpcError error, int requestId) {
                installed.completeExceptionally(new AssertionError(error.errorMessage));
            }
        });

        // The data store announces the install of this URI string, and the subscribed listener
        // receives it through onInstallSuccess with the same URI.
        dataStore.installed(WEATHER.toString());

        assertEquals(WEATHER.toString(), installed.get(5, TimeUnit.SECONDS).toString());
    }

    @Test
    public void missingPackageFailsAndIsNotInstalled() throws Exception {
        final PackageUri missing = PackageUri.parse("package://skill.gone/Forecast/main.json");
        // No folder exists for skill.gone, so getResource fails, and fetch puts the error code
        // into the exception message.
        assertEquals("4", assertThrows(ExecutionException.class,
                () -> fetch(missing).get(5, TimeUnit.SECONDS)).getCause().getMessage());

        final CompletableFuture<Boolean> installed = new CompletableFuture<>();
        // isInstalled answers through onSuccess with false for the same missing package, not
        // through onFailure.
        client.isInstalled(missing, new IsInstalledCallback() {
            @Override
            public void onSuccess(boolean isInstalled, int requestId) {
                installed.complete(isInstalled);
            }

            @Override
            public void onFailure(IpcError error, int requestId) {
                installed.completeExceptionally(new AssertionError(error.errorMessage));
            }
        });
        assertFalse(installed.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void serviceDeathDisconnectsTheClient() throws Exception {
        final CompletableFuture<Boolean> disconnected = new CompletableFuture<>();
        client.onDisconnect(() -> disconnected.complete(true));

        // Killing the data store's binder runs the onDisconnect action and leaves the client
        // reporting that it is not connected.
        DeviceServices.servicesDie(DATA_STORE);

        assertEquals(true, disconnected.get(5, TimeUnit.SECONDS));
        assertFalse(client.isConnected());
    }

    /** The resource, or a failure whose message is the error code. */
    private CompletableFuture<PackageResource> fetch(PackageUri uri) {
        final CompletableFuture<PackageResource> result = new CompletableFuture<>();
        // The request id that the callbacks receive is not used here.
        client.getResource(uri, new GetResourceCallback() {
            @Override
            public void onSuccess(PackageResource resource, int requestId) {
                result.complete(resource);
            }

            @Override
            public void onFailure(IpcError error, int requestId) {
                result.completeExceptionally(new Exception(String.valueOf(error.errorCode)));
            }
        });
        return result;
    }

    private static void write(File file, String text) throws Exception {
        // Writes the text as UTF-8 bytes, replacing any existing file.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
