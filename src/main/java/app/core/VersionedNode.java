/*
 * Limits a parent SymbolTable to its first symbolCount ids. Lookups by text or id go to the
 * parent, and any result whose id is above symbolCount is dropped. Iteration wraps the parent's
 * iterator in a ChildNameIterator that stops after symbolCount names. With no parent, every lookup
 * fails and iteration yields symbolCount nulls; most other queries return fixed values.
 */
package app.core;

import java.util.Collections;
import java.util.Iterator;

import app.ion.IonNode;
import app.ion.SymbolTable;

// SymbolTable for one version of another symbol table. Resolves symbols through its parent but
// hides any symbol whose id is above this node's symbol count.
public final class VersionedNode implements SymbolTable {
    public final int symbolCount;
    public final String name;
    public final SymbolTable parent;
    public final int version;

    public VersionedNode(SymbolTable symbolTable, int version, int symbolCount) {
        this.parent = symbolTable;
        // The name is copied from the parent once, at construction.
        this.name = symbolTable.getName();
        this.version = version;
        this.symbolCount = symbolCount;
    }

    public VersionedNode(String name, int version, int symbolCount) {
        // Without a parent, only name, version and count are known, so every lookup below misses.
        this.parent = null;
        this.name = name;
        this.version = version;
        this.symbolCount = symbolCount;
    }

    @Override // app.ion.SymbolTable
    public final int findSymbol(String str) {
        SymbolTable symbolTable = this.parent;
        if (symbolTable != null) {
            int id = symbolTable.findSymbol(str);
            // Example: with count 10, parent id 10 is returned and 11 becomes -1; the parent's own
            // -1 passes through unchanged.
            if (id > this.symbolCount) {
                return -1;
            }
            return id;
        }
        return -1;
    }

    @Override // app.ion.SymbolTable
    public final int getVersion() {
        return this.version;
    }

    @Override // app.ion.SymbolTable
    public final String getName() {
        return this.name;
    }

    @Override // app.ion.SymbolTable
    public final IonNode getSymbol(String string) {
        SymbolTable symbolTable = this.parent;
        if (symbolTable != null) {
            IonNode symbol = symbolTable.getSymbol(string);
            // The parent's symbol is cast to SymbolToken so its id can be checked against the
            // count.
            if (symbol != null && ((SymbolToken) symbol).id > this.symbolCount) {
                return null;
            }
            return symbol;
        }
        return null;
    }

    @Override // app.ion.SymbolTable
    public final String getSymbolText(int i) {
        SymbolTable symbolTable;
        // Ids above the count, or a missing parent, give null; every lower id, including 0 or a
        // negative one, goes to the parent.
        if (i > this.symbolCount || (symbolTable = this.parent) == null) {
            return null;
        }
        return symbolTable.getSymbolText(i);
    }

    @Override // app.ion.SymbolTable
    public final boolean isShared() {
        return false;
    }

    @Override // app.ion.SymbolTable
    public final boolean isSystem() {
        return true;
    }

    @Override // app.ion.SymbolTable
    public final Iterator iterateSymbols() {
        SymbolTable symbolTable = this.parent;
        // With the empty iterator, ChildNameIterator still reports symbolCount entries, each of
        // them null.
        return new ChildNameIterator(this, symbolTable != null ? symbolTable.iterateSymbols() : Collections.emptyList().iterator());
    }

    @Override // app.ion.SymbolTable
    public final String getPrefix() {
        return null;
    }

    @Override // app.ion.SymbolTable
    public final SymbolTable[] getImports() {
        return null;
    }

    /**
     * Fixed at 0 whatever symbolCount is.
     */
    @Override // app.ion.SymbolTable
    public final int getMaxId() {
        return 0;
    }

    @Override // app.ion.SymbolTable
    public final boolean isLocal() {
        return false;
    }

    @Override // app.ion.SymbolTable
    public final void addImport(ImportSpec importSpec) {
        // The import spec receives a TableReader built over this node.
        importSpec.accept(new TableReader(this));
    }

    @Override // app.ion.SymbolTable
    public final int getImportCount() {
        // Reports the symbol count as the import count.
        return this.symbolCount;
    }

    @Override // app.ion.SymbolTable
    public final SymbolTable getParent() {
        return null;
    }
}
