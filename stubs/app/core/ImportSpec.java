// Stand-in for a data-format library's (Ion) import specification of a symbol table.
package app.core;

public final class ImportSpec {
    public final String name;
    public final int version;
    public final int maxId;

    public ImportSpec(String name, int version, int maxId) {
        this.name = name;
        this.version = version;
        this.maxId = maxId;
    }
}
