package timeout;

import android.os.IInterface;

/**
 * The timeout service's callback into a client (ITimeoutClient): its calls arrive as the
 * transactions TimeoutClientStub handles.
 */
public interface TimeoutCallback extends IInterface {
}
