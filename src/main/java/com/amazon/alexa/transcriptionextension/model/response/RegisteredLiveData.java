/*
 * Holds one live-data entry read from a JSON response by Jackson; Lombok generates constructors, a
 * builder, accessors and equality.
 */
package com.amazon.alexa.transcriptionextension.model.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * POJO class for LiveData fields received in a response
 */
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Data
public class RegisteredLiveData {
    @JsonProperty("type")
    private String mType;

    @JsonProperty("name")
    private String mName;

    /**
     * Key "events" maps to a single LiveDataUpdate object, not a list.
     */
    @JsonProperty("events")
    private LiveDataUpdate mEvents;
}
