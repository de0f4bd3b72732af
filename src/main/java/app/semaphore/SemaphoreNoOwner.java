/*
 * Defines one shared NO_OWNER marker symbol for the semaphore package.
 */
package app.semaphore;

import kotlinx.coroutines.internal.Symbol;

public abstract class SemaphoreNoOwner {

    public static final Symbol noOwner = new Symbol("NO_OWNER", 0);
}
