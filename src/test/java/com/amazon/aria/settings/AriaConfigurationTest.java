/*
 * Checks how the configuration reads its stored JSON from shared preferences. Defaults are used
 * when nothing or malformed JSON is stored; a read is cached until the deferred queue's reset task
 * runs; and skills can override the viewhost config. The preferences wrapper and the deferred
 * queue share one single-thread executor, and queued tasks are run by hand. The last test fetches
 * a remote configuration from a local server through the app's own configuration instance and
 * waits for the sync time key to be stored.
 */
package com.amazon.aria.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.latency.ActionTask;

import com.amazon.aria.AriaGlobals;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.prefs.SharedPrefsWrapper;
import com.amazon.aria.utils.DeferredWorkQueue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import remote.RemoteConfigServerStandIn;

import v1.RemoteConfigurationManager;

@RunWith(RobolectricTestRunner.class)
public class AriaConfigurationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final SharedPrefsWrapper prefs = new SharedPrefsWrapper(app, executor);
    private final DeferredWorkQueue queue = new DeferredWorkQueue(executor);

    /**
     * commit makes the write visible before the next read; the key is the one the configuration
     * reads.
     */
    private void store(String configuration) {
        prefs.sharedPreferences.edit().putString("com.amazon.aria.configuration", configuration).commit();
    }

    @Test
    public void storedConfigurationOverridesDefaultsAndPerSkillViewhostConfig() throws Exception {
        AriaConfiguration configuration = new AriaConfiguration(app, prefs, queue);
        // With nothing stored, getConfig returns the very default object, not an equal copy, and
        // the getters below give built-in values.
        assertSame(AriaConfiguration.defaultConfig, configuration.getConfig());
        assertEquals(120000, configuration.getDefaultProvideDocumentTtl());
        // The first argument is the fallback; getting 10 with a fallback of 0 shows the default
        // config itself holds partialScreen.timeoutInSeconds.
        assertEquals(10, configuration.getIntConfig(0, "partialScreen", "timeoutInSeconds"));
        assertFalse(configuration.isLocalRenderingEnabled());

        store("{\"localRenderingEnabled\":false}");
        // False either way, from the stored object or the defaults, so only the next store shows
        // the caching.
        assertFalse(configuration.isLocalRenderingEnabled());
        store("{\"localRenderingEnabled\":true,\"defaultProvideDocumentTtl\":5000,"
                + "\"viewhostConfig\":{\"default\":{\"a\":1},\"overrideConfig\":{\"skill-1\":{\"a\":2}}}}");
        // A stored configuration, once read, stays cached until the queued reset runs.
        assertFalse(configuration.isLocalRenderingEnabled());
        // Runs the head of the deferred queue by hand, the reset that drops the cached read, so
        // the next getter reads the JSON just stored.
        queue.queue.poll().run();

        assertTrue(configuration.isLocalRenderingEnabled());
        assertEquals(5000, configuration.getDefaultProvideDocumentTtl());
        // skill-1 has an entry under overrideConfig, so its 2 wins over the default 1; skill-2 has
        // none and gets the default block.
        assertEquals(2, configuration.getViewhostConfig("skill-1").getInt("a"));
        assertEquals(1, configuration.getViewhostConfig("skill-2").getInt("a"));
        // Keys the stored configuration lacks fall back to each getter's own default.
        assertEquals(7, configuration.getIntConfig(7, "partialScreen", "timeoutInSeconds"));
    }

    @Test
    public void malformedStoredConfigurationFallsBackToDefaults() {
        // An unclosed object makes parsing fail, and the configuration must fall back instead of
        // throwing.
        store("{not json");
        AriaConfiguration configuration = new AriaConfiguration(app, prefs, queue);

        JSONObject config = configuration.getConfig();

        assertSame(AriaConfiguration.defaultConfig, config);
        // The default viewhost object is returned as is when the stored config cannot be used.
        assertSame(AriaConfiguration.defaultViewhostConfig, configuration.getViewhostConfig("skill-1"));
    }

    @Test
    public void aRemoteConfigurationIsFetchedStoredAndRead() throws Exception {
        final RemoteConfigServerStandIn server = new RemoteConfigServerStandIn();
        server.setConfiguration("{\"configTTLInMinutes\":5,\"localRenderingEnabled\":true}", "tag-1");
        // The property points the remote manager at the local server; the finally block clears it
        // so it does not carry into later tests in the same process.
        System.setProperty(RemoteConfigurationManager.ENDPOINT_PROPERTY, server.endpoint());
        try {
            final AriaConfiguration configuration =
                    ((ApplicationComponent) AriaGlobals.INSTANCE.component).getSettingsStore();
            assertFalse(configuration.isLocalRenderingEnabled());

            // The fetch-and-sync task (ActionTask's last case) on the app's configuration.
            new ActionTask(configuration, 16).run();
            // The sync time key appears once the fetched JSON is stored, so polling for it, up to
            // 500 times 10 ms, waits out the background fetch.
            for (int i = 0; i < 500 && !configuration.preferences.sharedPreferences
                    .contains("com.amazon.aria.configurationLastSuccessfulSyncTime"); i++) {
                Thread.sleep(10);
            }

            // A single request shows the task fetched once.
            assertEquals(1, server.requests.size());
            assertTrue(configuration.isLocalRenderingEnabled());
            // A fresh instance on the same preferences also sees the flag, so the result was
            // persisted and not only held in memory.
            assertTrue(new AriaConfiguration(app, configuration.preferences, queue).isLocalRenderingEnabled());
        } finally {
            System.clearProperty(RemoteConfigurationManager.ENDPOINT_PROPERTY);
            server.stop();
        }
    }
}
