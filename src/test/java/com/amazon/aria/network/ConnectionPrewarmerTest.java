/*
 * Drives the prewarmer against a local package server over TLS and checks which package files it
 * asks for and how. Setup writes two package files into a temporary folder, serves them, and
 * points the package resolver's base at the server through a system property. It also builds an
 * OkHttp client with a disk cache that trusts only the server's certificate, and stores a
 * configuration listing three common packages, one of them with an empty version. Each test feeds
 * the prewarmer an endpoint-state answer through onResult, then polls the server's request log.
 * The process-wide property is cleared and the server stopped after every test.
 */
package com.amazon.aria.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.amazon.apl.android.utils.PackagePathResolver;
import com.amazon.aria.prefs.SharedPrefsWrapper;
import com.amazon.aria.settings.AriaConfiguration;
import com.amazon.aria.utils.DeferredWorkQueue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import remote.PackageServerStandIn;

/** Disk prewarm of the common packages from the loopback package server, with the entitlement property. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionPrewarmerTest {
    @Rule public final TemporaryFolder folder = new TemporaryFolder();

    private PackageServerStandIn server;
    private OkHttpClient client;
    private NetworkRequestFactory factory;
    private ConnectionPrewarmer prewarmer;

    @Before
    public void setUp() throws Exception {
        File packages = folder.newFolder("packages");
        // The paths are name/version.json, matching the name and version pairs in the stored
        // configuration, so each prewarm request finds a file.
        for (String file : new String[] {"alexa-layouts/1.2.json", "alexa-viewport-profiles/1.0.json"}) {
            File target = new File(packages, file);
            target.getParentFile().mkdirs();
            Files.write(target.toPath(), "{\"type\":\"APL\"}".getBytes(StandardCharsets.UTF_8));
        }
        server = new PackageServerStandIn(packages);
        System.setProperty(PackagePathResolver.BASE_PROPERTY, server.base());

        X509TrustManager trust = server.trustManager();
        SSLContext tls = SSLContext.getInstance("TLS");
        // Null key managers and a null random source take the platform defaults; the one trust
        // manager lets the client accept the server's certificate.
        tls.init(null, new TrustManager[] {trust}, null);
        // The client reaches the factory through a supplier below, so every prewarm request uses
        // this 1 MiB disk cache and TLS setup, which lets a second fetch be served from disk.
        client = new OkHttpClient.Builder().cache(new Cache(folder.newFolder("http"), 1 << 20))
                .dns(new SortingDns()).sslSocketFactory(tls.getSocketFactory(), trust).build();

        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsWrapper prefs = new SharedPrefsWrapper(app, Executors.newSingleThreadExecutor());
        // commit writes at once, so the configuration built next reads this JSON; the package with
        // an empty version must get no request, since both tests expect exactly two.
        prefs.sharedPreferences.edit().putString("com.amazon.aria.configuration",
                "{\"commonPackages\":{\"alexa-layouts\":\"1.2\",\"alexa-styles\":\"\",\"alexa-viewport-profiles\":\"1.0\"}}")
                .commit();
        AriaConfiguration configuration = new AriaConfiguration(app, prefs, new DeferredWorkQueue(Executors.newSingleThreadExecutor()));
        factory = new NetworkRequestFactory(() -> client, configuration);
        // The resolver takes fixed arguments here; the tests rely only on the paths it yields,
        // checked below as /packages/name/version.json followed by a query.
        PackagePathResolver resolver = new PackagePathResolver(PackagePathResolver.Mode.kResolverModeDeviceVanilla,
                1280, 800, 160, PackagePathResolver.DeviceModality.kDeviceModalityHub);
        prewarmer = new ConnectionPrewarmer(factory, configuration, resolver);
    }

    @After
    public void tearDown() {
        System.clearProperty(PackagePathResolver.BASE_PROPERTY);
        server.stop();
    }

    /**
     * Polls every 10 ms, up to 500 times (about five seconds), until at least count requests
     * arrived and the client has no call still running, then copies the list under its lock so
     * later server writes cannot change it mid-assert.
     */
    private List<PackageServerStandIn.Received> awaitRequests(int count) throws InterruptedException {
        for (int i = 0; i < 500 && (server.requests.size() < count || client.dispatcher().runningCallsCount() > 0); i++) {
            Thread.sleep(10);
        }
        synchronized (server.requests) {
            return new ArrayList<>(server.requests);
        }
    }

    @Test
    public void notEntitledPrewarmFillsTheDiskCacheWithoutTheEntitlementProperty() throws Exception {
        // The endpoint-state stand-in's answer: not entitled.
        prewarmer.onResult("{}");

        List<PackageServerStandIn.Received> received = awaitRequests(2);
        // Exactly two: the empty-version package adds none and no file is fetched twice.
        assertEquals(2, received.size());
        for (PackageServerStandIn.Received request : received) {
            assertTrue(request.uri, request.uri.startsWith("/packages/alexa-layouts/1.2.json?")
                    || request.uri.startsWith("/packages/alexa-viewport-profiles/1.0.json?"));
            // With an empty-object answer, no entitlement query parameter is added at all.
            assertFalse(request.uri, request.uri.contains("alexa_premium_default"));
            // Common packages are asked for with the 14-day cache header.
            assertEquals("max-age=1209600", request.cacheControl);
        }
        // The factory records each URL it cached, one per prewarmed package.
        assertEquals(2, factory.cachedUrls.size());

        // The second fetch of a prewarmed package comes from the disk cache, not the server.
        String url = factory.cachedUrls.iterator().next();
        // Fetching again through the same factory with no extra headers must be answered from
        // disk: cacheResponse is set, networkResponse is null, and the body is the file written in
        // setUp.
        try (Response response = factory.createRequest(url, Collections.emptyMap()).execute()) {
            assertNotNull(response.cacheResponse());
            assertNull(response.networkResponse());
            assertEquals("{\"type\":\"APL\"}", response.body().string());
        }
        // The server count staying at two confirms no third request went out.
        assertEquals(2, server.requests.size());
    }

    @Test
    public void entitledStateIsSentAsTheEntitlementProperty() throws Exception {
        // Only a test's own call gives an entitled answer.
        String state = "{\"tier\":\"premium\"}";
        prewarmer.onResult(state);

        List<PackageServerStandIn.Received> received = awaitRequests(2);
        assertEquals(2, received.size());
        for (PackageServerStandIn.Received request : received) {
            // The whole state string comes back as the parameter value after URI decoding, so the
            // prewarmer passes it on unchanged.
            assertEquals(state, Uri.parse(request.uri).getQueryParameter("alexa_premium_default"));
        }
    }
}
