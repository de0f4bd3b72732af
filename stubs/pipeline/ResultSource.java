// Stand-in for a data-format library's (Ion) source of a reader result and its symbol table.
package pipeline;

public interface ResultSource {
    Result getResult();

    ResultState getEmpty();

    /** The reader's symbol table. */
    Object getSource();
}
