// Stand-in for a data-format library's (Ion) imported symbol table with its id offset.
package app.buffer;

import app.ion.IonNode;

import java.util.HashMap;
import java.util.Map;

public final class ImportedTable {
    public static final class Table {
        public final Map<String, IonNode> symbols = new HashMap<>();

        public IonNode find(String name) {
            return symbols.get(name);
        }
    }

    public final Table table;
    public final int offset;

    public ImportedTable(Table table, int offset) {
        this.table = table;
        this.offset = offset;
    }
}
