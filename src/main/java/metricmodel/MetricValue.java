/*
 * Accumulates a double atomically by storing its raw bits in an AtomicLong; add retries
 * compare-and-set until no other thread changed the bits between the read and the write.
 */
package metricmodel;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A double kept as raw long bits, so it can be changed with compare-and-set.
 */
public final class MetricValue {
    public final AtomicLong bits = new AtomicLong(Double.doubleToRawLongBits(0.0d));

    public double getValue() {
        return Double.longBitsToDouble(bits.get());
    }

    public void add(double delta) {
        while (true) {
            long current = bits.get();
            // On a lost race the loop rereads and retries; for example, a value of 1.5 plus 2.0
            // stores the bits of 3.5.
            if (bits.compareAndSet(current, Double.doubleToRawLongBits(Double.longBitsToDouble(current) + delta))) {
                return;
            }
        }
    }

    public void reset() {
        bits.set(Double.doubleToRawLongBits(0.0d));
    }

    @Override
    public String toString() {
        return Double.toString(getValue());
    }
}
