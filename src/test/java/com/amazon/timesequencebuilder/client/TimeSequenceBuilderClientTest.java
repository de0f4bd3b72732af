/*
 * Checks the client that forwards time-sequence entries to a bound device service. It binds on
 * demand, sends queued calls in order and unbinds once idle, and it will not deliver without the
 * permission or to a service guarded otherwise. The main looper is driven by Robolectric, so
 * binding, delivery and the idle release happen only when a test idles it.
 */
package com.amazon.timesequencebuilder.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.speech.simclient.common.HandlerWrapper;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.amazon.timesequencebuilder.api.TimeSequenceInstanceEntry;
import com.amazon.timesequencebuilder.api.UPLCorrelator;

import device.DeviceServices;
import device.TsbService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TimeSequenceBuilderClientTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The client posts its work on the main looper, so a test must idle that looper before
     * anything is sent.
     */
    private TimeSequenceBuilderClient newClient() {
        return new TimeSequenceBuilderClient(app,
                new HandlerWrapper(new Handler(Looper.getMainLooper())),
                new InternalServiceClient.Factory());
    }

    @Test
    public void submitsEntriesAndReleasesTheServiceWhenIdle() {
        // The permission is granted first so the factory can create the internal client; without
        // it creation throws, as the second test shows.
        shadowOf(app).grantPermissions(TsbService.PERMISSION);
        final TsbService service = DeviceServices.install(TsbService.class, TsbService.PERMISSION,
                TsbService.ACTION);
        final TimeSequenceBuilderClient client = newClient();

        client.submitEntry(new TimeSequenceInstanceEntry.Builder().actor("aria").name("rendered")
                .withUplCorrelator(UPLCorrelator.DIRECTIVE_ID, "d-1").build());
        client.createAssociation("d-1", "s-1");
        // At 29 seconds the binding is still held: nothing has been unbound yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());

        // One more second, 30 in all, reaches the idle release and unbinds exactly one connection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        // The service saw both calls in submission order, each in its record format with type,
        // ids, actor and correlator keys.
        assertEquals(Arrays.asList("submitEntry INSTANCE d-1 aria [directiveId]",
                "createSegmentIdAssociation d-1 s-1"), service.sent);
    }

    @Test
    public void needsThePermissionAndTheService() {
        // With no permission granted, creating the internal client throws at once.
        assertThrows(SecurityException.class, () -> new InternalServiceClient.Factory().create(app));

        // Holding this permission and finding a service guarded by it is still not enough: after
        // idling, the association is never delivered.
        shadowOf(app).grantPermissions("amazon.speech.permission.SEND_DATA_TO_ALEXA");
        final TsbService service = DeviceServices.install(TsbService.class,
                "amazon.speech.permission.SEND_DATA_TO_ALEXA", TsbService.ACTION);
        newClient().createAssociation("d-1", "s-1");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(service.sent.isEmpty());
    }
}
