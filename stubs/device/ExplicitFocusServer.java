// Stand-in for the device's focus manager, the speech service's side of ExplicitFocusClient.
package device;

import amazon.speech.simclient.focus.ISimClientExplicitFocusServer;
import amazon.speech.simclient.focus.ISystemVisualFocusCallback;
import amazon.speech.simclient.focus.SystemVisualFocusResult;

import android.os.RemoteException;

import java.util.List;

/**
 * Records focus requests. System visual focus goes to one interface at a time: asking while
 * another interface holds it, or releasing it without holding it, is REJECTED.
 */
public class ExplicitFocusServer extends ISimClientExplicitFocusServer.Stub {
    public static final String ACTION = "amazon.speech.simclient.focus.BIND";

    private final List<String> mSent;
    private String mVisualFocusHolder;

    public ExplicitFocusServer(List<String> sent) {
        mSent = sent;
    }

    @Override
    public void acquireFocus(String interfaceName, int focusId) {
        mSent.add("acquireFocus " + interfaceName + " " + focusId);
    }

    @Override
    public void releaseFocus(String interfaceName, int focusId) {
        mSent.add("releaseFocus " + interfaceName + " " + focusId);
    }

    @Override
    public synchronized void acquireSystemVisualFocus(String interfaceName, int focusType,
            ISystemVisualFocusCallback callback) throws RemoteException {
        mSent.add("acquireSystemVisualFocus " + interfaceName + " " + focusType);
        final boolean granted = mVisualFocusHolder == null
                || mVisualFocusHolder.equals(interfaceName);
        if (granted) {
            mVisualFocusHolder = interfaceName;
        }
        answer(callback, granted);
    }

    @Override
    public synchronized void releaseSystemVisualFocus(String interfaceName, int focusType,
            ISystemVisualFocusCallback callback) throws RemoteException {
        mSent.add("releaseSystemVisualFocus " + interfaceName + " " + focusType);
        final boolean held = interfaceName.equals(mVisualFocusHolder);
        if (held) {
            mVisualFocusHolder = null;
        }
        answer(callback, held);
    }

    private static void answer(ISystemVisualFocusCallback callback, boolean success)
            throws RemoteException {
        if (callback != null) {
            callback.onResult((success ? SystemVisualFocusResult.SUCCESS
                    : SystemVisualFocusResult.REJECTED).name());
        }
    }
}
