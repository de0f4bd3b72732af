package app.ion;

import app.core.ImportSpec;

import java.util.Iterator;

public interface SymbolTable {
    //////////////////////////////////////////////////
    // Symbol Table Basics

    /**
     * Returns the name of this table.
     */
    String getName();

    /**
     * Returns the version of this table.
     */
    int getVersion();

    /**
     * Number of tables getImports returns.
     */
    int getImportCount();

    SymbolTable[] getImports();

    //////////////////////////////////////////////////
    // Interface for retrieving and managing symbols

    /**
     * Finds the ID of the given symbol text.
     *
     * @param name the symbol text.
     */
    int findSymbol(String name);

    /**
     * Returns the symbol for the given text.
     *
     * @param name the text of the symbol.
     */
    IonNode getSymbol(String name);

    /**
     * Gets the text of the symbol with the given ID.
     * @param symbolId a symbol's position in the table.
     */
    String getSymbolText(int symbolId);

    /**
     * Highest symbol ID this table covers.
     */
    int getMaxId();

    //////////////////////////////////////////////////
    // Non-API methods

    boolean isSystem();

    boolean isLocal();

    boolean isShared();

    SymbolTable getParent();

    String getPrefix();

    /**
     * Adds the described import to this table.
     */
    void addImport(ImportSpec imported);

    /**
     * Raw Iterator, so callers must cast each element.
     */
    Iterator iterateSymbols();
}
