package runtime;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * A merged holder whose kind picks its role. Kind 12 is the list of timestamped events that a
 * domain's event log collects and the domain metrics broadcast sends. The request queue's response
 * delivery is also here: it answers requests on the main thread.
 */
public final class DomainMetrics {
    public final int kind;
    public final Object items;

    public DomainMetrics(int kind) {
        this.kind = kind;
        this.items = kind == 12 ? new ArrayList() : null;
    }

    /**
     * Marks the request as answered, then runs afterDelivery on the main thread. The request
     * library's requests here carry no listener of their own to hand the response to.
     */
    public void postResponse(Request request, Response response, Runnable afterDelivery) {
        request.addMarker("post-response");
        new Handler(Looper.getMainLooper()).post(() -> {
            request.addMarker("done");
            if (afterDelivery != null) {
                afterDelivery.run();
            }
        });
    }
}
