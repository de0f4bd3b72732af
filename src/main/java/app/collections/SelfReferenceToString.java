/*
 * Renders one collection element as text, printing "(this Collection)" when the element is the
 * owning collection itself, so printing a self-containing collection does not recurse.
 */
package app.collections;

import kotlin.jvm.functions.Function1;

public final class SelfReferenceToString implements Function1 {
    public final ImmutableCollection owner;

    @Override
    public final Object invoke(Object obj) {
        // Identity comparison, not equals, decides the self case.
        if (!(obj != owner)) {
            return "(this Collection)";
        }
        return String.valueOf(obj);
    }

    public SelfReferenceToString(ImmutableCollection immutableCollection) {
        this.owner = immutableCollection;
    }
}
