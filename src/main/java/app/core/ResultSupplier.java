/*
 * Anything that can hand out a SymbolTable through getSymbolTable.
 */
package app.core;

import app.ion.SymbolTable;

public interface ResultSupplier {
    SymbolTable getSymbolTable();
}
