// The data-format library's holder of a symbol table.
package app.core;

import app.ion.SymbolTable;

public final class SymbolTableHolder {
    public SymbolTable symbolTable;
}
