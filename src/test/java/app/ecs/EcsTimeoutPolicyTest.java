/*
 * Checks how timeout policies reach the ECS side. Policies go through ECServiceProxy to an
 * EcsServiceStandIn, which keeps every policy it receives in order. A TimeoutClient bound to no
 * service still starts its policy.
 */
package app.ecs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import amazon.speech.simclient.common.TimePoint.SystemClockWrapper;


import device.EcsServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import timeout2.TimeoutClient;

@RunWith(RobolectricTestRunner.class)
public class EcsTimeoutPolicyTest {

    @Test
    public void pushedPolicyReachesTheServiceAsSent() throws Exception {
        EcsServiceStandIn service = new EcsServiceStandIn();
        ECServiceProxy proxy = new ECServiceProxy();
        // The proxy is given its remote directly, so calls reach the service without any binding.
        proxy.remote = service;

        TimeoutPolicy quick = new TimeoutPolicy(10, 4);
        quick.taskId = "007";
        proxy.setTimeoutPolicy(quick);
        proxy.setTimeoutPolicy(TimeoutPolicy.INDEFINITE);
        proxy.setTimeoutPolicy(null);

        assertEquals(3, service.policies.size());
        TimeoutPolicy received = service.policies.get(0);
        assertEquals(10, received.seconds);
        assertEquals(4, received.flags);
        // The task id is set after construction and arrives without its leading zeros.
        assertEquals("7", received.taskId);
        TimeoutPolicy indefinite = service.policies.get(1);
        assertEquals(TimeoutPolicy.MAX_TIMEOUT_SEC, indefinite.seconds);
        // Only the persistent bit is checked, so INDEFINITE may carry other flags as well.
        assertEquals(TimeoutPolicy.FLAG_PERSISTENT, indefinite.flags & TimeoutPolicy.FLAG_PERSISTENT);
        assertNull(service.policies.get(2));
    }

    @Test
    public void aClientBoundToNoServiceStillStartsItsPolicy() {
        TimeoutClient client = new TimeoutClient(new TimeoutPolicy(10, 0));
        // The clock and both flags are set by hand before onBind is called with a null binder.
        client.clock = new SystemClockWrapper();
        client.stopped = new AtomicBoolean(false);
        client.suspended = new AtomicBoolean(false);

        client.onBind(null);

        // With no binder, no timeout service is kept, but the start time is still recorded.
        assertNull(client.timeoutService);
        assertTrue(client.startedAt > 0);
    }
}
