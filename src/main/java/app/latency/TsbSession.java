package app.latency;

import com.amazon.timesequencebuilder.api.UPLCorrelator;

import identifier.PrimaryIdentifierType;
import identifier.SecondaryIdentifierType;

import java.util.HashMap;

/**
 * Per-interaction state. initialized gates all recording.
 */
public class TsbSession {

    public String interactionId;
    public long startTimestamp;
    public boolean confirmed;
    public boolean initialized;
    public PrimaryIdentifierType applicationStart;
    public SecondaryIdentifierType pendingFinish;
    public final HashMap metadata = new HashMap();
    public int launchSource;
    public UPLCorrelator correlator;
    public String correlationId;

    /**
     * Every field returns to its default. metadata is final, so it is emptied in place and
     * references held elsewhere see it empty.
     */
    public final void clear() {
        this.interactionId = null;
        this.startTimestamp = 0;
        this.confirmed = false;
        this.initialized = false;
        this.applicationStart = null;
        this.pendingFinish = null;
        this.metadata.clear();
        this.launchSource = 0;
        this.correlator = null;
        this.correlationId = null;
    }

    @Override
    public final String toString() {
        // Reports only whether applicationStart and pendingFinish are present and how many
        // metadata entries exist, not their contents.
        return "TSBSession{interactionId='" + this.interactionId + "', startTimestamp=" + this.startTimestamp + ", confirmed=" + this.confirmed + ", initialized=" + this.initialized + ", hasApplicationStart=" + (this.applicationStart != null ? true : false) + ", hasPendingFinish=" + (this.pendingFinish != null ? true : false) + ", metadataCount=" + this.metadata.size() + '}';
    }
}
