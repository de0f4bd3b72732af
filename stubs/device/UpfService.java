// Stand-in for the device's user-perceived fatals (UPF) service: keeps the entries and interaction owners it is sent.
package device;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.amazon.userperceivedfatals.api.IEntryProcessedCallback;
import com.amazon.userperceivedfatals.api.IUserPerceivedFatalsServer;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsMetricEntry;

import java.util.List;

/**
 * The device's UPF service, in process. It tells each entry's callback that the entry was
 * processed (result 0); it reports nothing further.
 */
public class UpfService extends RecordingService {
    public static final String ACTION = "com.amazon.userperceivedfatals.BIND";
    /** The permission the device requires of the apps that bind to the UPF service. */
    public static final String PERMISSION = "com.amazon.userperceivedfatals.EMIT_UPF_ENTRIES";
    /** The version of the protocol this service speaks. */
    static final int VERSION = 1;

    private final IUserPerceivedFatalsServer.Stub mServer = new IUserPerceivedFatalsServer.Stub() {
        @Override
        public void submitEntry(int requestId, IEntryProcessedCallback receiver,
                UserPerceivedFatalsMetricEntry entry) throws RemoteException {
            sent.add("submitEntry " + entry.getMetricType() + " " + entry.getInteraction().getType()
                    + " " + entry.getInteraction().getId() + " " + entry.getComponent() + " "
                    + entry.getDescription());
            if (receiver != null) {
                receiver.onEntryProcessed(requestId, 0, entry);
            }
        }

        @Override
        public void setInteractionIdOwnerComponent(String interactionId, List<String> domainNames) {
            sent.add("setInteractionIdOwnerComponent " + interactionId + " " + domainNames);
        }

        @Override
        public int getServerVersion() {
            return VERSION;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return ACTION.equals(intent.getAction()) ? mServer : null;
    }
}
