package com.amazon.aria.payload;

/**
 * Plain mutable holder for start, end and duration values, each a long.
 */
public class TimingInfo {
    public long durationMillis;
    public long endTimeMillis;
    public long startTimeMillis;
}
