// Stand-in for the usage-metrics SDK's record of the device's entitlement status.
package entitlement;

import java.util.concurrent.atomic.AtomicReference;

/** The device reports no entitlement status here: {@link #current} stays null. */
public final class EntitlementStatus {
    public static final AtomicReference<String> current = new AtomicReference<>();

    private EntitlementStatus() {
    }
}
