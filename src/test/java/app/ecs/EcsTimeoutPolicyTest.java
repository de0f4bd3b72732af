package app.ecs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import device.EcsServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EcsTimeoutPolicyTest {

    @Test
    public void pushedPolicyReachesTheServiceAsSent() throws Exception {
        EcsServiceStandIn service = new EcsServiceStandIn();
        ECServiceProxy proxy = new ECServiceProxy();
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
        assertEquals("7", received.taskId);
        TimeoutPolicy indefinite = service.policies.get(1);
        assertEquals(TimeoutPolicy.MAX_TIMEOUT_SEC, indefinite.seconds);
        assertEquals(TimeoutPolicy.FLAG_PERSISTENT, indefinite.flags & TimeoutPolicy.FLAG_PERSISTENT);
        assertNull(service.policies.get(2));
    }
}
