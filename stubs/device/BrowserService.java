// Stand-in for the device browser's custom tabs service: records warm-ups and sessions, and closes the tabs it is told to.
package device;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import ipc.ContextClientWrapper;
import ipc.ServiceStub;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's custom tabs service ({@link #PACKAGE}), in process. It opens a session for each
 * app that asks and keeps its callback; {@link #closeTabs()} does the user's part of closing the
 * open tabs, which each session hears as the tab-hidden navigation event.
 */
public class BrowserService extends RecordingService {
    public static final String PACKAGE = "com.amazon.cloud9";
    public static final String ACTION = "android.support.customtabs.action.CustomTabsService";
    /** The navigation event of a tab that was closed. */
    static final int TAB_HIDDEN = 6;

    private final List<ContextClientWrapper> mSessions = new ArrayList<>();

    private final ServiceStub mServer = new ServiceStub() {
        @Override
        public boolean warmup(long flags) {
            sent.add("warmup " + flags);
            return true;
        }

        @Override
        public boolean newSession(ContextClientWrapper callback) {
            sent.add("newSession");
            if (callback == null) {
                return false;
            }
            synchronized (mSessions) {
                mSessions.add(callback);
            }
            return true;
        }
    };

    /** The user closes the open tabs: each session is told, and ends. */
    public void closeTabs() throws RemoteException {
        final List<ContextClientWrapper> sessions;
        synchronized (mSessions) {
            sessions = new ArrayList<>(mSessions);
            mSessions.clear();
        }
        for (ContextClientWrapper session : sessions) {
            session.onNavigationEvent(TAB_HIDDEN, null);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return ACTION.equals(intent.getAction()) ? mServer : null;
    }
}
