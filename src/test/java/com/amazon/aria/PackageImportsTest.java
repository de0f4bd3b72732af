/*
 * Serves an imported package over TLS from a temporary folder and checks that the started app
 * fetches it, caches it, and shows nothing when the import fails. Lazy application loading delays
 * creating the app until setup calls getApplication, after the trust store and package base
 * properties are set, so the app starts already pointing at the server and trusting it. Teardown
 * clears those properties and stops the server.
 */
package com.amazon.aria;

import static com.amazon.aria.ScreensTest.shown;
import static org.junit.Assert.assertEquals;

import com.amazon.apl.android.utils.PackagePathResolver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import remote.PackageServerStandIn;

import start.Host;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

/**
 * Packages a document imports, fetched by the started app from the package server. The app is
 * created once the device trusts the server's certificate.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PackageImportsTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private PackageServerStandIn server;
    private Host host;

    @Before
    public void startTheAppTrustingThePackageServer() throws Exception {
        final File packages = folder.newFolder("packages");
        // The package cards, version 1.0, whose layout Card holds one Text; showImporting asks for
        // that name and version.
        new File(packages, "cards").mkdir();
        Files.write(new File(packages, "cards/1.0.json").toPath(), ("{\"type\":\"APL\",\"version\":\"2023.2\","
                + "\"layouts\":{\"Card\":{\"items\":[{\"type\":\"Text\",\"text\":\"From the package\"}]}}}")
                .getBytes(StandardCharsets.UTF_8));
        server = new PackageServerStandIn(packages);
        System.setProperty(PackagePathResolver.BASE_PROPERTY, server.base());
        // Loading with null gives an empty PKCS12 store, which then holds only the server's issuer
        // certificate under the alias packages.
        final KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("packages", server.trustManager().getAcceptedIssuers()[0]);
        final File store = folder.newFile("trusted.p12");
        try (OutputStream out = new FileOutputStream(store)) {
            trusted.store(out, "trusted".toCharArray());
        }
        // These standard JSSE properties name the store and its password for the default trust
        // manager.
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "trusted");
        host = new Host(RuntimeEnvironment.getApplication());
        host.settle();
    }

    @After
    public void stopTheServer() {
        // Cleared so later tests in the same JVM do not resolve packages against a stopped server
        // or a deleted store.
        System.clearProperty(PackagePathResolver.BASE_PROPERTY);
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        server.stop();
    }

    /** Shows a document whose text comes from the layout Card of the package it imports. */
    private String showImporting(String name) throws Exception {
        final JSONObject render = ScreensTest.renderDocument("main", "");
        // Adds an import of the named package at version 1.0 and makes the main template a single
        // Card, whose text only the package supplies.
        render.getJSONObject("directive").getJSONObject("payload").getJSONObject("document")
                .put("import", new JSONArray().put(new JSONObject().put("name", name).put("version", "1.0")))
                .getJSONObject("mainTemplate").put("items", new JSONArray().put(new JSONObject().put("type", "Card")));
        host.deliver(render);
        host.settle();
        return shown(host);
    }

    @Test
    public void aDocumentImportsAPackageAndGetsItFromTheCacheTheSecondTime() throws Exception {
        assertEquals("From the package", showImporting("cards"));
        assertEquals("From the package", showImporting("cards"));

        // Two shows but one request: the second show took the package from the cache.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void aDocumentWhoseImportFailsShowsNothing() throws Exception {
        // No file exists for missing, so the activity shows an empty text rather than null.
        assertEquals("", showImporting("missing"));
    }
}
