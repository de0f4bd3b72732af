package com.amazon.alexa.transcriptionextension.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * POJO class for the Register message a document sends; only its settings are read.
 */
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Data
public class RegisterMessage {
    @JsonProperty("settings")
    private Map<String, Object> mSettings;
}
