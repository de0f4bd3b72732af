// Stand-in for a data-format library's (Ion) list of a local symbol table's imports.
package app.buffer;

import java.util.ArrayList;

public final class ImportList {
    public final ArrayList imports = new ArrayList();
}
