package com.amazon.alexa.transcriptionextension.model.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * POJO class for the properties of a live data event handler in a response
 */
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Data
public class EventHandlerProperties {
    @JsonProperty("name")
    private String mName;

    @JsonProperty("update")
    private Boolean mUpdate;

    @JsonProperty("collapse")
    private Boolean mCollapse;
}
