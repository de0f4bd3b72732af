/*
 * Tests the app's startup and its process-wide handlers through Robolectric. The application is
 * created lazily, so a test can change the device before the first getApplication call starts the
 * app. Startup builds the application component stored in AriaGlobals and installs a chained
 * uncaught exception handler. Its startup tasks complete pendingFuture and leave the endpoint
 * state cached, and the calls the app sent show up in each device service's sent list.
 */
package com.amazon.aria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.amazon.aria.conversationalstate.EndpointStateProvider;
import com.amazon.aria.conversationalstate.IntentSequencer;
import com.amazon.aria.dagger.component.ApplicationComponent;

import device.Device;
import device.PackageDataStore;
import device.SpeechService;
import device.WindowManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import start.Host;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** The app's start: the app is created lazily so that a test can set the device first. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AriaApplicationTest {

    @Test
    public void startupTasksInitTheEngineBindTheClientsAndReadTheEndpointState() throws Exception {
        // The first call creates the app and starts its startup tasks.
        final Application app = RuntimeEnvironment.getApplication();
        // Lets the device side finish what startup asked of it before the checks.
        Device.settle();

        final ApplicationComponent component = (ApplicationComponent) AriaGlobals.INSTANCE.component;
        assertSame(app, component.getContext());
        assertTrue(component.getCsmSession() instanceof IntentSequencer);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ChainedExceptionHandler);
        // The startup tasks complete the future with true within 5 s.
        assertEquals(Boolean.TRUE, AriaGlobals.INSTANCE.pendingFuture.get(5, TimeUnit.SECONDS));
        final EndpointStateProvider endpointState = component.getCsmManager();
        // The endpoint state read at startup is cached as an empty JSON object.
        assertEquals("{}", endpointState.cachedValue);
        // The speech service got a callback registration for the entitlement benefits setting.
        assertTrue(((SpeechService) Device.get("speech")).sent
                .contains("registerCallback Alexa.Entitlements.RemarkableAlexa.Benefits"));
        assertTrue(((WindowManagerService) Device.get("window manager")).sent
                .contains("registerWindowStatusCallback"));
        assertTrue(((PackageDataStore) Device.get("package data store")).sent
                .contains("attachClient DEVICEAPP_com.amazon.aria"));
    }

    @Test
    public void aCrashOnAThreadReachesTheAppsHandlerAndThePreviousOne() throws Exception {
        final List<Throwable> previous = new ArrayList<>();
        // Set before the app starts, so the app's chained handler keeps this one as the previous
        // handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> previous.add(e));
        final Host host = new Host(RuntimeEnvironment.getApplication());
        host.deliver(Host.read("examples/render-document.json"));
        host.settle();

        final RuntimeException crash = new RuntimeException("crash");
        final Thread thread = new Thread(() -> {
            throw crash;
        });
        thread.start();
        thread.join();

        // The crash reached the earlier handler exactly once.
        assertEquals(List.of(crash), previous);
        // The shown screen's handler counts it in the app's metrics.
        assertTrue(ShadowLog.getLogsForTag("MinervaMetrics").stream()
                .anyMatch(item -> item.msg.startsWith("Registered FatalUncaughtException")));
    }

    @Test
    public void aDisplayedDocumentsDomainMetricsAreBroadcastWhenItsDomainIsAllowListed() throws Exception {
        final Host host = new Host(RuntimeEnvironment.getApplication());
        host.deliver(Host.read("examples/render-document.json"));
        host.settle();
        // Showing a document alone broadcasts no domain metrics.
        assertTrue(domainMetrics(host).isEmpty());

        // Delivers only the first step of the crash and domain metrics example.
        host.deliver(Host.read("examples/crash-and-domain-metrics.json").getJSONArray("steps")
                .getJSONObject(0));
        host.settle();

        final List<Intent> sent = domainMetrics(host);
        // Exactly one metrics broadcast, named for the RenderDocument, carrying the displayed
        // document metric in its payload.
        assertEquals(1, sent.size());
        assertEquals("RenderDocument", sent.get(0).getStringExtra("name"));
        assertTrue(sent.get(0).getStringExtra("payload").contains("\"name\":\"DisplayedDocument\""));
    }

    /**
     * Keeps only the broadcasts sent with the music metrics action, in the order they were sent.
     */
    private static List<Intent> domainMetrics(Host host) {
        return shadowOf(host.app).getBroadcastIntents().stream()
                .filter(sent -> "com.amazon.aria.action.METRICS_COLLECTED_MUSIC".equals(sent.getAction()))
                .collect(Collectors.toList());
    }

    @Test
    public void aFailedStartupTaskIsReportedAndTheOthersStillRun() throws Exception {
        // Marked absent before the app is created, so its startup task cannot reach the package
        // data store.
        Device.absent.add("package data store");
        // Creating the app now starts its startup tasks without the package data store.
        RuntimeEnvironment.getApplication();
        Device.settle();
        // The package manager client's retries, 0.5 + 1 + 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertTrue(ShadowLog.getLogsForTag("PackageManagerClientWrapper").stream()
                .anyMatch(item -> item.msg.equals("All DSPM reconnection attempts exhausted")));
        // The other tasks still complete the future and cache the endpoint state.
        assertEquals(Boolean.TRUE, AriaGlobals.INSTANCE.pendingFuture.get(5, TimeUnit.SECONDS));
        assertEquals("{}",
                ((ApplicationComponent) AriaGlobals.INSTANCE.component).getCsmManager().cachedValue);
    }
}
