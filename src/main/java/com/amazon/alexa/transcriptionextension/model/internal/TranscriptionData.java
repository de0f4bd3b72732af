/*
 * Holds the transcription and its place in the utterance. Jackson fills these fields from the keys
 * "transcription" and "sequence".
 */
package com.amazon.alexa.transcriptionextension.model.internal;

import com.amazon.alexa.transcriptionextension.model.request.Sequence;
import com.amazon.alexa.transcriptionextension.model.request.Transcription;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * POJO class for the payload of a Live Preview directive.
 */
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Data
public class TranscriptionData {
    @JsonProperty("transcription")
    private Transcription mTranscription;

    /**
     * Jackson reads this by enum constant name, so by default only the exact names FIRST, MIDDLE
     * and LAST are accepted.
     */
    @JsonProperty("sequence")
    private Sequence mSequence;
}
