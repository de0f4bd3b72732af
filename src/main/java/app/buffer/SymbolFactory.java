// The data-format library's symbol token factory, over the program's SymbolToken.
package app.buffer;

import app.core.SymbolToken;
import app.ion.IonNode;

public final class SymbolFactory {
    private SymbolFactory() {
    }

    public static IonNode newSymbol(int sid, String text) {
        return new SymbolToken(text, sid);
    }
}
