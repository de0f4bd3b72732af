package com.amazon.alexa.transcriptionextension.model.request;

/**
 * Writing direction of the transcribed text.
 */
public enum Direction {
    LTR,
    RTL
}
