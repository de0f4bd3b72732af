/*
 * One fixed-size block of semaphore slots in the chain managed by Segment, with segmentSize atomic
 * references. g marks a slot cancelled and then reports it through onSlotCleaned to the base
 * class.
 */
package app.semaphore;

import kotlinx.coroutines.internal.Segment;

import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlin.coroutines.CoroutineContext;

public final class SemaphoreSegment extends Segment {
    public final AtomicReferenceArray slots = new AtomicReferenceArray(SemaphoreConstants.segmentSize);

    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
    }

    @Override
    public final int getNumberOfSlots() {
        return SemaphoreConstants.segmentSize;
    }

    @Override
    public final void g(int i, CoroutineContext coroutineContext) {
        // The marker is written before onSlotCleaned runs, so the slot already reads as cancelled
        // when the base class accounts for it.
        this.slots.set(i, SemaphoreConstants.cancelled);
        onSlotCleaned();
    }

    @Override
    public final String toString() {
        return "SemaphoreSegment[id=" + id + ", hashCode=" + hashCode() + "]";
    }
}
