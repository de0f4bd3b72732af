package app.ion;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.math.BigInteger;

/** Writer of Ion values. */
public interface IonWriter extends Closeable, Flushable {

    //////////////////////////////////////////////////
    // Datagram navigation

    boolean isInStruct();

    //////////////////////////////////////////////////
    // Symbol table management

    void finish();

    /**
     * Symbol table currently in effect for this writer.
     */
    SymbolTable getSymbolTable();

    /**
     * Writes the given table into the output.
     */
    void writeSymbolTable(TimestampUtils s);

    //////////////////////////////////////////////////
    // Null-typed values

    /**
     * Writes an untyped Ion null.
     */
    void writeNull();

    //////////////////////////////////////////////////
    // Boolean

    /**
     * Writes a boolean value.
     * @param value the boolean value to write
     */
    void writeBool(boolean value);

    //////////////////////////////////////////////////
    // Integer

    /**
     * Writes a 32-bit integer.
     * @param value the int value to write
     */
    void writeInt(int value);

    /**
     * Writes a 64-bit integer.
     * @param value the long value to write
     */
    void writeLong(long value);

    /**
     * Writes a BigInteger.
     * @param value the BigInteger to write
     */
    void writeBigInteger(BigInteger value);

    /**
     * Writes a symbol ID.
     * @param symbolId the symbol ID to write
     */
    void writeSymbolId(int symbolId);

    //////////////////////////////////////////////////
    // 64-bit floating point

    /**
     * Writes a 64-bit floating point value.
     * @param value the double value to write
     */
    void writeFloat(double value);

    //////////////////////////////////////////////////
    // Text-based values

    /**
     * Writes a String value.
     * @param value the String value to write
     */
    void writeString(String value);

    /**
     * Writes a symbol value.
     * @param value the textual symbol to write
     */
    void writeSymbol(String value);

    /**
     * Writes a field name.
     * @param value The name of the field to write
     */
    void writeFieldName(String value);

    //////////////////////////////////////////////////
    // Large objects (LOBs)

    /**
     * Writes a blob.
     * @param value The bytes to write
     */
    void writeBlob(byte[] value);

    /**
     * Writes a clob.
     * @param value The bytes to write
     */
    void writeClob(byte[] value) throws IOException;

    /**
     * Writes a part of a LOB.
     *
     * @param ionType the type of the LOB being written
     * @param value A buffer containing the bytes to write
     */
    void writeLobPart(int ionType, byte[] value) throws IOException;

    //////////////////////////////////////////////////
    // Date / Time values

    /**
     * Writes a timestamp.
     * @param value the timestamp to write
     */
    void writeTimestamp(Timestamp value);

    //////////////////////////////////////////////////
    // Containers (struct, list, s-expression)

    void writeSequence(IonNode cursor);

    /**
     * Writes the single value under the cursor.
     */
    void writeValue(IonNode cursor);

    /**
     * Varargs, so a call with no arguments passes a zero-length array.
     */
    void writeValues(IonNode... cursors);

    //////////////////////////////////////////////////
    // Byte writing methods

    /**
     * @param ionType the type of Ion value that will be written
     * @param value A buffer containing the bytes to write
     */
    void writeBytesAt(int ionType, byte[] value);

    /**
     * Narrows Closeable.close to IOException only.
     */
    @Override
    void close() throws IOException;

    /**
     * Same IOException contract as Flushable.flush.
     */
    @Override
    void flush() throws IOException;
}
