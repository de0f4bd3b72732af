package com.amazon.aria.payload;

import runtime.DomainMetrics;

import java.util.Objects;

import java.util.ArrayList;

import lombok.Generated;

public class EventLog {
    public DomainMetrics events;
    public String name;
    public String metadata;
    public String presentationSessionId;
    public String sequenceId;

    @Generated
    public EventLog() {
    }

    public final void addEvent(String eventName, String timestamp) {
        Objects.requireNonNull(timestamp, "timestamp is marked non-null but is null");
        if (events == null) {
            events = new DomainMetrics(12);
        }
        TimestampedEvent event = new TimestampedEvent();
        event.name = eventName;
        event.timestamp = timestamp;
        ((ArrayList) events.items).add(event);
    }
}
