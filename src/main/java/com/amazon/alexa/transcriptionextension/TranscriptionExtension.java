package com.amazon.alexa.transcriptionextension;

/** Local Extension to receive Transcription updates. */

public class TranscriptionExtension extends AbstractTranscriptionExtension {
}
