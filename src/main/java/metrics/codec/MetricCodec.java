/*
 * Contract for turning a batch of metric events into bytes and decoding bytes back into events.
 */
package metrics.codec;

import metrics.MetricEvent;

import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;

public interface MetricCodec {
    byte[] serialize(final AbstractList<MetricEvent> metricBatch) throws IOException;

    ArrayList<MetricEvent> deserialize(byte[] data);
}
