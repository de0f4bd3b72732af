/*
 * Tests ExtensionMultiplexClient against a RemoteExtensionService installed under the ECHO
 * component, whose discovery metadata names its extension URI. The client connects by URI, reports
 * through ExtensionClientCallback, and keeps a record of its open connections. The echo service
 * logs what it sees in sent and returns each message it receives. Service death fails the
 * connection and drops it from the client.
 */
package com.amazon.alexa.android.extension.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;

import device.DeviceServices;
import device.RemoteExtensionService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExtensionMultiplexClientTest {
    /**
     * The component under which the echo extension service is installed and later killed.
     */
    private static final ComponentName ECHO =
            new ComponentName(RemoteExtensionService.PACKAGE, RemoteExtensionService.class.getName());

    private final List<String> heard = new ArrayList<>();
    /**
     * Logs the connect, close, failure and message callbacks as text into heard, while message
     * failures and resource requests are ignored.
     */
    private final ExtensionClientCallback listener = new ExtensionClientCallback() {
        @Override
        public void onConnect(String service) {
            heard.add("onConnect " + service);
        }

        @Override
        public void onConnectionClosed(String service, String reason) {
            heard.add("onConnectionClosed " + reason);
        }

        @Override
        public void onConnectionFailure(String service, int errorCode, String reason) {
            heard.add("onConnectionFailure " + errorCode + " " + reason);
        }

        @Override
        public void onMessage(String service, String content) {
            heard.add("onMessage " + content);
        }

        @Override
        public void onMessageFailure(String service, int errorCode, String reason,
                String messageContext) {
        }

        @Override
        public void onRequestResource(String service, String activityId) {
        }
    };

    private RemoteExtensionService echo;
    private ExtensionMultiplexClient client;

    @Before
    public void installEcho() throws Exception {
        final Bundle metaData = new Bundle();
        // The metadata entry under DiscoveryComponent.ACTION names the URI this service serves,
        // which lets connect reach it by that URI.
        metaData.putString(DiscoveryComponent.ACTION, RemoteExtensionService.URI);
        echo = DeviceServices.installAs(RemoteExtensionService.class, ECHO, metaData,
                DiscoveryComponent.ACTION);
        client = new ExtensionMultiplexClient(RuntimeEnvironment::getApplication);
    }

    @Test
    public void connectsAndExchangesAMessage() throws Exception {
        final ExtensionConnection connection = client.connect(RemoteExtensionService.URI, listener);
        shadowOf(Looper.getMainLooper()).idle();

        // Registering with the connection's clientId sends hello, which the echo service records
        // and returns as a message.
        connection.registerExtension(listener, connection.clientId, "hello");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("onConnect " + RemoteExtensionService.URI, "onMessage hello"),
                heard);
        assertEquals(Arrays.asList("onConnect " + RemoteExtensionService.URI, "onMessage hello"),
                echo.sent);
        assertEquals(2, client.getConnectionState(RemoteExtensionService.URI));
    }

    @Test
    public void serviceDeathFailsTheConnectionAndDropsIt() {
        final ExtensionConnection connection = client.connect(RemoteExtensionService.URI, listener);
        shadowOf(Looper.getMainLooper()).idle();

        // Killing the service's binder is reported as a connection failure whose reason ends with
        // the URI.
        DeviceServices.servicesDie(ECHO);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("onConnectionFailure -200 The service has died:" + RemoteExtensionService.URI,
                heard.get(heard.size() - 1));
        // After the failure, the client no longer finds the connection and the connection holds no
        // service.
        assertNull(client.connections.find(RemoteExtensionService.URI));
        assertNull(connection.service);
    }

    @Test
    public void noConnectionToAnExtensionNoServiceServes() {
        // A URI that no installed service declares gets no connection at all.
        assertNull(client.connect("ext:unknown:10", listener));
        assertEquals(3, client.getConnectionState("ext:unknown:10"));
    }
}
