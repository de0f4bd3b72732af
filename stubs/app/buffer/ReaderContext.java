// Stand-in for a data-format library's (Ion) reader context: the current header and the import being read.
package app.buffer;

public final class ReaderContext {
    public final ValueHeader header = new ValueHeader();
    public final ValueSink sink = new ValueSink();
}
