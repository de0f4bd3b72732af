package com.amazon.alexa.transcriptionextension.model.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * POJO class for the live data events in a response
 */
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Data
public class LiveDataUpdate {
    @JsonProperty("update")
    private EventMetadata mUpdate;
}
