/*
 * Holds the shared reader and writer option builders and an IonSystem, and converts between metric
 * events and Ion values. encode turns each event into a struct of five named fields inside one
 * datagram. decode walks a reader over raw bytes and rebuilds events by field name, calling
 * readValue to turn the reader's current value of a given type code into a new value made by
 * schemaTypes. Both codec classes build their readers and writers from these static builders.
 */
package metrics.codec;

import core.BinaryWriterOptions;
import core.ReaderFactory;
import core.SymbolTokenImpl;
import app.core.WriterOptions;

import ion.IonDatagram;
import ion.IonInteger;
import ion.IonReader;
import ion.IonStruct;
import ion.IonSymbol;
import ion.IonTimestamp;
import app.core.SymbolToken;

import metrics.MetricEvent;

import model.DatagramValue;
import model.IonListWriter;
import model.IonStructWriter;
import model.IonSystem;
import model.IonValue;
import model.SymbolValue;

import util.CharsetDefaults;
import util.SymbolCatalogs;
import util.SymbolDefaults;

import java.nio.charset.Charset;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/// MetricEvents.java
///
/// Factory used to translate metric events
/// 1) Stores configs and instantiate readers&writers
/// 2) Decode and Encode events from bytes or into an IonDatagram
///
public class MetricEvents {

    /**
     * Reader options that decode uses to open a reader over the whole byte array.
     */
    public static final ReaderFactory.Builder jsonFactory;

    /**
     * Shared binary writer options; BinaryMetricCodec copies this builder and never changes it
     * directly.
     */
    public static final BinaryWriterOptions.Builder binaryFactory;

    /**
     * Writer options from which JsonMetricCodec builds its writer.
     */
    public static final WriterOptions.Builder compactFactory;

    /**
     * IonSystem that creates every value built by encode and readValue; new symbols also take its
     * context.
     */
    public static final IonSystem schemaTypes;

    static {
        // read only so that their classes are initialized; the values are not used
        List defaultSymbols = SymbolDefaults.VALUES;
        jsonFactory = new ReaderFactory.Builder();
        binaryFactory = new BinaryWriterOptions.Builder(0);
        Charset defaultCharset = CharsetDefaults.CHARSET;
        compactFactory = WriterOptions.builder();
        schemaTypes = SymbolCatalogs.DEFAULT.create();
    }

    /**
     * Only the first top-level value is examined, and if its type code is not 11 the result is an
     * empty list. Inside that value, entries with any code other than 13 are skipped, and each
     * code-13 entry becomes exactly one MetricEvent.
     */
    public static ArrayList<MetricEvent> decode(byte[] data) {
        IonReader ionReader = jsonFactory.newReader(data.length, data);
        ArrayList<MetricEvent> decodedMetrics = new ArrayList<>();
        if (ionReader.next() == 11) {
            ionReader.stepIn();
            int next;
            // 0 marks the end of the current container
            while((next = ionReader.next()) != 0) {
                if(next == 13) {
                    ionReader.stepIn();
                    IonSymbol metricGroupId = null;
                    IonSymbol metricSchemaId = null;
                    IonTimestamp clientTimestamp = null;
                    IonInteger metricEventId = null;
                    // A field missing from the struct stays null and is passed to the MetricEvent
                    // constructor as null.
                    IonStruct keyValuePairs = null;

                    // Field names other than the five known ones are skipped, and a repeated name
                    // overwrites the value read earlier.
                    while (ionReader.next() != 0) {
                        final String fieldName = ionReader.fieldName();
                        if(fieldName.equals("metricGroupId")){
                            // The expected code is passed to readValue instead of the code the
                            // reader reported, and the result is cast to the matching value type.
                            metricGroupId = (IonSymbol) readValue(ionReader, 7);
                        } else if(fieldName.equals("metricSchemaId")) {
                            metricSchemaId = (IonSymbol) readValue(ionReader, 7);
                        } else if(fieldName.equals("clientTimestamp")) {
                            clientTimestamp = (IonTimestamp) readValue(ionReader, 6);
                        } else if(fieldName.equals("metricEventId")) {
                            metricEventId = (IonInteger) readValue(ionReader, 8);
                        } else if(fieldName.equals("keyValuePairs")) {
                            keyValuePairs = (IonStruct) readValue(ionReader, 13);
                        }
                    }
                    decodedMetrics.add(new MetricEvent(
                            metricGroupId,
                            metricSchemaId,
                            clientTimestamp,
                            metricEventId,
                            keyValuePairs
                    ));
                    // Stepping out returns the reader to the outer container, so the next call to
                    // next() moves on to the following event.
                    ionReader.stepOut();
                }
            }
            ionReader.stepOut();
        }
        return decodedMetrics;
    }

    /**
     * Builds one struct per event in batch order, sets its five fields from that event's values,
     * and appends it to a new datagram. An empty batch yields an empty datagram.
     */
    public static DatagramValue encode(final AbstractList<MetricEvent> metricBatch) {
        final IonDatagram encodedMetrics = schemaTypes.newDatagram();
        for (MetricEvent metricEvent : metricBatch) {
            IonStruct metricStruct = schemaTypes.newEmptyStruct();
            IonStructWriter metricStructWriter = (IonStructWriter) metricStruct;
            metricStructWriter.put("metricGroupId", metricEvent.metricGroupId);
            metricStructWriter.put("metricSchemaId", metricEvent.metricSchemaId);
            metricStructWriter.put("clientTimestamp", metricEvent.clientTimestamp);
            metricStructWriter.put("metricEventId", metricEvent.metricEventId);
            metricStructWriter.put("keyValuePairs", metricEvent.keyValuePairs);
            ((IonListWriter) encodedMetrics).add(metricStruct);
        }
        return (DatagramValue) encodedMetrics;
    }

    /// Reads the reader's current value as the given type code;
    /// returns {@code null} for codes that are not handled.
    public static IonValue readValue(IonReader reader, int type) {
        // Code 7 builds a symbol from the reader's token. Its id starts at -1; the token's text is
        // set when present, otherwise the token's symbol id is copied and flag 128 is set. A null
        // token leaves the symbol as constructed with true as its second argument.
        if (type == 7) {
            SymbolToken token = reader.readNode();
            SymbolValue symbol = new SymbolValue(schemaTypes.context, token == null, 0);
            symbol.symbolId = -1;
            if (token != null) {
                SymbolTokenImpl tokenImpl = (SymbolTokenImpl) token;
                String text = tokenImpl.text;
                if (text != null) {
                    symbol.checkWritable();
                    symbol.setText(text);
                } else {
                    symbol.symbolId = tokenImpl.symbolId;
                    symbol.setFlag(128);
                }
            }
            return symbol;
        } else if (type == 8) {
            return schemaTypes.newLong(reader.readLong());
        } else if (type == 2) {
            return schemaTypes.newString(reader.readString());
        } else if (type == 3) {
            return schemaTypes.newInt(reader.readInt());
        } else if (type == 8) {
            return schemaTypes.newLong(reader.readLong());
        } else if (type == 4) {
            return (IonValue) schemaTypes.newDecimal(reader.readDecimal());
        } else if (type == 6) {
            return schemaTypes.newTimestamp(reader.readTimestamp());
        } else if(type == 13) {
            // Code 13 steps into the struct and reads each field with the code the reader reports,
            // so nested structs are copied recursively. Fields whose code readValue does not
            // handle come back null and are dropped, and stepOut leaves the reader just after the
            // struct.
            reader.stepIn();
            IonStruct ionStruct = schemaTypes.newEmptyStruct();
            final IonStructWriter tailWriter = (IonStructWriter) ionStruct;
            int next;
            while ((next = reader.next()) != 0) {
                final String fieldName = reader.fieldName();
                final IonValue value = readValue(reader, next);
                if (value != null) {
                    tailWriter.put(fieldName, value);
                }
            }
            reader.stepOut();
            return (IonValue) ionStruct;
        }
        return null;
    }
}
