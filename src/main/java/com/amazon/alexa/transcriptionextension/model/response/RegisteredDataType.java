/*
 * Holds one data type by name together with its properties.
 */
package com.amazon.alexa.transcriptionextension.model.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * POJO class for DataType fields in a response
 */
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Data
public class RegisteredDataType {
    @JsonProperty("name")
    private String mName;

    /**
     * Each property name maps to a String value.
     */
    @JsonProperty("properties")
    private Map<String, String> mProperties;
}
