// Stand-in for a data-format library's (Ion) lookup of a symbol by name.
package app.buffer;

import app.ion.IonNode;

public interface SymbolLookup {
    IonNode get(String name);
}
