package amazon.speech.simclient.tts;

/**
 * Receives the speech marks of a playing TTS: a JSON array of marks, each with its type, its time
 * in milliseconds from the start of the speech, and the span of text it covers.
 */
public interface SpeechMarksListener {
    void scheduleSpeechMark(String speechMarks);
}
