// Stand-in for a data-format library's (Ion) value header: the reader state and field id.
package app.buffer;

public final class ValueHeader {
    public int state;
    public int fieldId;
}
