/*
 * Supplies appOptions, a builder filled with no-op or always-failing providers that other tests
 * build on and override. It also checks that build refuses a builder lacking required providers
 * and names each one in its message.
 */
package com.amazon.apl.android;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;


import com.amazon.apl.android.content.ContentRetriever;
import com.amazon.apl.viewhost.Viewhost;
import com.amazon.apl.viewhost.config.ViewhostConfig;
import com.amazon.apl.viewhost.message.ExtensionMessageHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class APLOptionsTest {

    /**
     * The builder as the app fills it: AplModule.buildAplOptions, then RenderDocumentDirective's
     * per-document settings. Everything else comes from APLOptions.builder()'s defaults.
     */
    public static APLOptions.Builder appOptions() {
        // Tests replace single entries by calling a setter again on the returned builder before
        // build. Here URLs are never opened, content data and packages fail with "none", and
        // embedded documents fail.
        return APLOptions.builder()
                .openUrlCallback((url, result) -> result.onResult(false))
                .screenLockListener(locked -> { })
                .imageProvider(context -> null)
                .telemetryProvider(new RecordingTelemetry())
                .contentDataRetriever((key, success, failure) -> failure.onFailure(key, "none"))
                .avgRetriever(new ContentRetriever<>(Runnable::run))
                .riveResourceRetriever(new ContentRetriever<>(Runnable::run))
                .visualContextListener(context -> { })
                .dataSourceContextListener(context -> { })
                .sendEventCallbackV2((arguments, components, sources, flags) -> { })
                .dataSourceErrorCallback(errors -> { })
                .dataSourceFetchCallback((type, request) -> { })
                .viewhost(Viewhost.create(ViewhostConfig.builder().build()))
                .packageLoader((request, success, failure) -> failure.onFailure(request, "none"))
                .localTimeOffsetProvider(() -> 0L)
                .onAplFinishCallback(() -> { })
                .extensionRegistration((content, rootConfig) -> { })
                .contentCompleteCallback(() -> { })
                .extensionMessageHandler(new ExtensionMessageHandler() {
                    @Override
                    public void handleExtensionDisconnected(String uri, boolean isRequired) {
                    }

                    @Override
                    public void handleRequiredExtensionRegistrationFailure() {
                    }
                })
                .extensionGrantRequestCallback(uri -> !uri.startsWith("aplext:denied"))
                .embeddedDocumentFactory(request -> request.fail("none"))
                .userPerceivedFatalCallback(message -> { })
                .configurationMap(Collections.emptyMap());
    }

    @Test
    public void buildNamesEveryMissingProvider() {
        // A builder with only imageProvider set must fail in build with IllegalStateException.
        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> APLOptions.builder().imageProvider(context -> null).build());

        // Each missing name appears after a space. The set imageProvider and the optional
        // onAplFinishCallback must be absent. Passing the message as the assertion text shows the
        // actual list on failure.
        assertTrue(e.getMessage(), e.getMessage().contains(" telemetryProvider")
                && e.getMessage().contains(" openUrlCallback") && e.getMessage().contains(" packageLoader")
                && !e.getMessage().contains("imageProvider") && !e.getMessage().contains("onAplFinishCallback"));
    }
}
