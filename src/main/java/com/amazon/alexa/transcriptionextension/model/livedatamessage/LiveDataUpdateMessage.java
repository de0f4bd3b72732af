/*
 * Holds a live data update for a document: the version, method, target and name, plus the
 * operations to apply.
 */
package com.amazon.alexa.transcriptionextension.model.livedatamessage;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * POJO class for the LiveDataUpdate message sent to a document.
 */
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Data
public class LiveDataUpdateMessage {
    @JsonProperty("version")
    private String mVersion;

    @JsonProperty("method")
    private String mMethod;

    @JsonProperty("target")
    private String mTarget;

    @JsonProperty("name")
    private String mName;

    /**
     * Jackson writes the operations as a JSON array in list order.
     */
    @JsonProperty("operations")
    private List<LiveDataOperation> mOperations;
}
