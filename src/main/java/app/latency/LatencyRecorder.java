/*
 * Contract for a latency recorder: it takes segments and attributes, adds listeners, switches
 * recording on or off, and resets.
 */
package app.latency;

import java.util.HashMap;

import identifier.BaseIdentifier;

public interface LatencyRecorder {
    void addListener(CompositeListener compositeListener);

    String getType();

    void recordAttributes(HashMap attributes);

    void reset();

    void setEnabled(boolean enabled);

    void submitSegment(BaseIdentifier baseIdentifier);
}
