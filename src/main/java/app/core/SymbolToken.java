/*
 * Pairs symbol text with an id as an IonNode whose equality and hash depend only on the text.
 */
package app.core;

import app.ion.IonNode;
import app.latency.DecodeUtils;

public final class SymbolToken implements IonNode {
    public final int id;
    public final String name;

    public SymbolToken(String name, int id) {
        this.name = name;
        this.id = id;
    }
    public SymbolToken(int id) {
        this.name = null;
        this.id = id;
    }
    @Override
    public final boolean equals(Object obj) {
        String otherName;
        if (this == obj) {
            return true;
        }
        // Any other IonNode that passes here is cast to SymbolToken below.
        if (obj == null || !(obj instanceof IonNode)) {
            return false;
        }
        IonNode ionNode = (IonNode) obj;
        String ownName = this.name;
        // Ids are ignored: texts compare with equals, and if either text is null the tokens match
        // only when both are null, e.g. (null, 1) equals (null, 7).
        return (ownName == null || (otherName = ((SymbolToken) ionNode).name) == null) ? ownName == ((SymbolToken) ionNode).name : ownName.equals(otherName);
    }

    @Override
    public final int hashCode() {
        String str = this.name;
        // Hash uses the text only, matching equals; null text hashes to 0.
        return str != null ? str.hashCode() : 0;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SymbolToken::{text:");
        sb.append(this.name);
        sb.append(",id:");
        return DecodeUtils.appendIntAndString(this.id, "}", sb);
    }
}
