package com.amazon.aria.payload;

/**
 * Plain mutable pair holding one event's name and its timestamp string.
 */
public final class TimestampedEvent {
    public String name;
    public String timestamp;
}
