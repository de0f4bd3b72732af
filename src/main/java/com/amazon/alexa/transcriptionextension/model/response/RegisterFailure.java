/*
 * Holds a registration failure reply, with its method, version, numeric code and message, each
 * written under its annotated JSON key.
 */
package com.amazon.alexa.transcriptionextension.model.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * POJO class for the RegisterFailure response
 */
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Data
public class RegisterFailure {
    @JsonProperty("method")
    private String mMethod;

    @JsonProperty("version")
    private String mVersion;

    /**
     * A primitive int, so an unset code is written as 0 and never as null.
     */
    @JsonProperty("code")
    private int mCode;

    @JsonProperty("message")
    private String mMessage;
}
