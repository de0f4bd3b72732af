/*
 * Holds a Cleaner that does nothing, and a helper that builds a Pool from a PresentationState made
 * from maxSize, the given factory and that no-op cleaner.
 */
package app.pool;

import presentation.PresentationState;
import pools.Pool;

public final class ObjectPools {
    public static final Cleaner NO_OP = new Cleaner() {
        @Override
        public final void clean(final Object obj) {
        }
    };

    private ObjectPools() {
    }

    public static Pool newPool(final int maxSize, final Factory factory) {
        return new Pool(new PresentationState(maxSize), (Factory)factory, (Cleaner)ObjectPools.NO_OP);
    }
}
