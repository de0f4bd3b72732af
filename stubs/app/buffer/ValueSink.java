// Stand-in for a data-format library's (Ion) import being read: its version and max id.
package app.buffer;

public final class ValueSink {
    public int version;
    public int maxId;
}
