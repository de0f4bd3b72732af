/*
 * Describes a schema read from JSON by Jackson, nesting lists of registered events, data types and
 * live-data entries; unknown JSON keys are skipped instead of failing deserialization.
 */
package com.amazon.alexa.transcriptionextension.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * POJO class for Schema fields received in a response
 */
@NoArgsConstructor
@AllArgsConstructor
@Builder
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class Schema {
    @JsonProperty("type")
    private String mType;

    @JsonProperty("version")
    private String mVersion;

    @JsonProperty("uri")
    private String mUri;

    /**
     * Each list stays null, not empty, when its key is absent from the JSON.
     */
    @JsonProperty("events")
    private List<RegisteredEvent> mEvents;

    @JsonProperty("types")
    private List<RegisteredDataType> mTypes;

    @JsonProperty("liveData")
    private List<RegisteredLiveData> mLiveData;

}
