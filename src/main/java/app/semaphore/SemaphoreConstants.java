/*
 * Tuning values and marker symbols for a segment-based coroutine semaphore, such as cancelled,
 * which SemaphoreSegment writes into a slot.
 */
package app.semaphore;

import kotlinx.coroutines.internal.Symbol;

public abstract class SemaphoreConstants {

    public static final int maxSpinCycles = O2.a_2.i(100, 12, "kotlinx.coroutines.semaphore.maxSpinCycles");
    public static final Symbol permit = new Symbol("PERMIT", 0);
    public static final Symbol taken = new Symbol("TAKEN", 0);
    public static final Symbol broken = new Symbol("BROKEN", 0);
    public static final Symbol cancelled = new Symbol("CANCELLED", 0);
    /**
     * segmentSize fixes both the slot array length and getNumberOfSlots in every SemaphoreSegment.
     */
    public static final int segmentSize = O2.a_2.i(16, 12, "kotlinx.coroutines.semaphore.segmentSize");

}
