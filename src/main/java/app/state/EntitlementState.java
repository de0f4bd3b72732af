package app.state;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The device's premium entitlement status ("ENTITLED" or another status) as last read from the
 * endpoint state; null until one is read.
 */
public final class EntitlementState {
    public static final AtomicReference<String> status = new AtomicReference<>();

    private EntitlementState() {
    }
}
