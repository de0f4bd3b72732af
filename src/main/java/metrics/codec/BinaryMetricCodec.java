/*
 * Serializes a batch of metric events to binary Ion bytes. MetricEvents.encode builds the
 * datagram, and a binary writer made from a copy of the shared binaryFactory options writes it
 * into an in-memory stream, whose bytes are returned. Deserializing is handed to
 * MetricEvents.decode.
 */
package metrics.codec;

import buffer.BinaryWriter;
import buffer.BufferFactory;

import core.BinaryWriterOptions;

import app.ion.IonException;

import metrics.MetricEvent;

import model.IonValue;

import util.SymbolCatalogs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;

public class BinaryMetricCodec implements MetricCodec {
    @Override
    public final byte[] serialize(final AbstractList<MetricEvent> metricBatch) throws IOException {
        final IonValue encodedMetrics = MetricEvents.encode(metricBatch);
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // copy the shared builder and give it a default system if it has none
        BinaryWriterOptions builder = new BinaryWriterOptions.Builder(MetricEvents.binaryFactory);
        if (builder.system == null) {
            builder.system = SymbolCatalogs.DEFAULT.create();
        }
        // The options are built from the builder, and only their buffer factory is used to create
        // the writer.
        BinaryWriterOptions options = new BinaryWriterOptions(builder);
        BinaryWriter writer;
        try {
            BufferFactory bufferFactory = options.bufferFactory;
            writer = new BinaryWriter(bufferFactory, outputStream);
        } catch (IOException e) {
            // A failure while creating the writer is rethrown wrapped in IonException, so it never
            // reaches the caller as a plain IOException.
            throw new IonException("I/O Error", e);
        }
        // The try block closes the writer before the stream's bytes are read below.
        try (BinaryWriter binaryWriter = writer) {
            encodedMetrics.writeTo(binaryWriter);
        }
        return outputStream.toByteArray();
    }

    @Override
    public final ArrayList<MetricEvent> deserialize(byte[] data) {
        return MetricEvents.decode(data);
    }
}
