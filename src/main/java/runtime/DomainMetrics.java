package runtime;

import java.util.ArrayList;

/**
 * A merged holder whose kind picks its role. Kind 12 is the list of timestamped events that a
 * domain's event log collects and the domain metrics broadcast sends. The HTTP request library's
 * response delivery is another role, named by ServiceHolder's request de-duplication; this program
 * sends no request through that library, so nothing is delivered there.
 */
public final class DomainMetrics {
    public final int kind;
    public final Object items;

    public DomainMetrics(int kind) {
        this.kind = kind;
        this.items = kind == 12 ? new ArrayList() : null;
    }

    public void postResponse(Request request, Response response, Runnable completion) {
        throw new UnsupportedOperationException("No HTTP request library delivery in this program");
    }
}
