/*
 * Holds a successful registration reply: method, version, token, the environment and the schema,
 * each written under its annotated JSON key.
 */
package com.amazon.alexa.transcriptionextension.model.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * POJO class for the RegisterSuccess response
 */
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Data
public class RegisterResponse {
    @JsonProperty("method")
    private String mMethod;

    @JsonProperty("version")
    private String mVersion;

    @JsonProperty("token")
    private String mToken;

    @JsonProperty("environment")
    private Environment mEnvironment;

    /**
     * Serialised as a nested object under "schema".
     */
    @JsonProperty("schema")
    private Schema mSchema;
}
