/*
 * Serializes a batch of metric events through a writer built from the shared compactFactory
 * options. The datagram from MetricEvents.encode is written into an in-memory stream, and its
 * contents are returned as bytes. Deserializing is handed to MetricEvents.decode.
 */
package metrics.codec;

import core.IonWriter;
import core.OutputStreamAdapter;

import metrics.MetricEvent;

import model.IonValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;

public class JsonMetricCodec implements MetricCodec {
    @Override
    public final byte[] serialize(final AbstractList<MetricEvent> metricBatch) throws IOException {
        final IonValue encodedMetrics = MetricEvents.encode(metricBatch);
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try (IonWriter writer = MetricEvents.compactFactory.buildOptions()
                .createWriter(new OutputStreamAdapter(outputStream))) {
            encodedMetrics.writeTo(writer);
        }
        // Both toString and getBytes use the platform default charset, so the bytes are decoded
        // and re-encoded with that same charset.
        return outputStream.toString().getBytes();
    }

    @Override
    public final ArrayList<MetricEvent> deserialize(byte[] data) {
        return MetricEvents.decode(data);
    }
}
