package com.amazon.alexa.transcriptionextension.model.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * POJO class for Event fields received in a response
 */
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Data
public class RegisteredEvent {
    /**
     * Jackson maps the JSON key "name" here; the m prefix never appears in the JSON.
     */
    @JsonProperty("name")
    private String mName;
}
