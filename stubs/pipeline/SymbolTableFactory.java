// Stand-in for a data-format library's (Ion) symbol table factory.
package pipeline;

public interface SymbolTableFactory {
    /** A new symbol table. */
    Object createSymbolTable();
}
