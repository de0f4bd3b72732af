/*
 * Holds one event sent to a document. Jackson maps each field to the JSON key in its annotation,
 * and Lombok supplies the accessors, equals, builder and constructors.
 */
package com.amazon.alexa.transcriptionextension.model.eventmessage;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * POJO class for the Event message sent to a document.
 */
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Data
public class EventMessage {
    @JsonProperty("version")
    private String mVersion;

    @JsonProperty("method")
    private String mMethod;

    @JsonProperty("target")
    private String mTarget;

    @JsonProperty("name")
    private String mName;

    /**
     * Serialised as a nested object under "payload".
     */
    @JsonProperty("payload")
    private EventMessagePayload mPayload;
}
