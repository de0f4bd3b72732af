package com.amazon.alexa.transcriptionextension.model.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * POJO class for a live data event handler in a response
 */
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Data
public class EventMetadata {
    @JsonProperty("eventHandler")
    private String mEventHandler;

    @JsonProperty("properties")
    private List<EventHandlerProperties> mProperties;
}
