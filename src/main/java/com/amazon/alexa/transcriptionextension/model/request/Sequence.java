package com.amazon.alexa.transcriptionextension.model.request;

/**
 * Place of a transcription segment in its utterance; LAST completes the utterance.
 */
public enum Sequence {
    FIRST,
    MIDDLE,
    LAST
}
