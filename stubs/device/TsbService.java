// Stand-in for the device's time-sequence (TSB) service: keeps the entries and associations it is sent and answers each entry.
package device;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.amazon.timesequencebuilder.api.IEntryProcessedCallback;
import com.amazon.timesequencebuilder.api.ITimeSequenceBuilderServer;
import com.amazon.timesequencebuilder.api.TimeSequenceEntry;
import com.amazon.timesequencebuilder.api.utils.StringConverter;

import java.util.TreeSet;

/**
 * The device's TSB service, in process. It accepts every entry it can read and rejects the
 * others, telling the entry's callback either way; it builds no sequences.
 */
public class TsbService extends RecordingService {
    public static final String ACTION = "com.amazon.timesequencebuilder.BIND";
    /** The permission the device requires of the apps that bind to the TSB service. */
    public static final String PERMISSION = "com.amazon.timesequencebuilder.EMIT_TSB_ENTRIES";
    /** The version of the protocol this service speaks. */
    static final int VERSION = 1;

    private final ITimeSequenceBuilderServer.Stub mServer = new ITimeSequenceBuilderServer.Stub() {
        @Override
        public void submitEntry(int version, IEntryProcessedCallback callback,
                TimeSequenceEntry entry) throws RemoteException {
            sent.add(entry == null ? "submitEntry unreadable" : "submitEntry "
                    + StringConverter.typeToString(entry.getType()) + " " + entry.getSegmentId()
                    + " " + entry.getActor() + " " + new TreeSet<>(entry.getMetadata().keySet()));
            if (callback != null) {
                callback.onEventProcessed(VERSION, entry == null ? StringConverter.RESPONSE_REJECTED
                        : StringConverter.RESPONSE_ACCEPTED, entry);
            }
        }

        @Override
        public void createSegmentIdAssociation(String fromSegmentId, String toSegmentId) {
            sent.add("createSegmentIdAssociation " + fromSegmentId + " " + toSegmentId);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return ACTION.equals(intent.getAction()) ? mServer : null;
    }
}
