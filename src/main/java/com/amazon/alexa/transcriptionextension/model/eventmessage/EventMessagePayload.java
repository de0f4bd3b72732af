/*
 * Holds the text, locale, direction and sequence that an event carries, each mapped by Jackson to
 * the key in its annotation.
 */
package com.amazon.alexa.transcriptionextension.model.eventmessage;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * POJO class for the payload of the OnTranscriptionUpdate event.
 */
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Data
public class EventMessagePayload {
    @JsonProperty("text")
    private String mText;

    @JsonProperty("locale")
    private String mLocale;

    @JsonProperty("direction")
    private String mDirection;

    /**
     * Kept as a String here, unlike the Sequence enum in TranscriptionData.
     */
    @JsonProperty("sequence")
    private String mSequence;
}
