/*
 * Wraps a TimeoutClient in the callback stub that the client hands to the timeout service when it
 * registers.
 */
package timeout2;

import timeout.TimeoutClientStub;

public final class TimeoutCallbackHolder extends TimeoutClientStub {
    public final TimeoutClient client;

    public TimeoutCallbackHolder(final TimeoutClient client) {
        super();
        this.client = client;
    }
}
