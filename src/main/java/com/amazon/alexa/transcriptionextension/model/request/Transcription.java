package com.amazon.alexa.transcriptionextension.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * POJO class for the transcription carried by a Live Preview directive.
 */
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Data
public class Transcription {
    @JsonProperty("text")
    private String mText;

    @JsonProperty("locale")
    private String mLocale;

    @JsonProperty("direction")
    private Direction mDirection;
}
