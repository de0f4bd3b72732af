package runtime;

import java.util.ArrayList;

/**
 * A merged holder whose kind picks its role. Kind 12 is the list of timestamped events that a
 * domain's event log collects and the domain metrics broadcast sends.
 */
public final class DomainMetrics {
    public final int kind;
    public final Object items;

    public DomainMetrics(int kind) {
        this.kind = kind;
        this.items = kind == 12 ? new ArrayList() : null;
    }
}
