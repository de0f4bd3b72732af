package amazon.speech.simclient.tts;

/**
 * How a {@link TtsContent}'s stream is written into the pipe that carries it to the TTS service:
 * bytes per write, and how long one read from the stream may take.
 */
public class TtsContentIpcSettings {
    private final int mBufferSize;
    private final int mReadTimeoutMs;

    public TtsContentIpcSettings(int bufferSize, int readTimeoutMs) {
        mBufferSize = bufferSize;
        mReadTimeoutMs = readTimeoutMs;
    }

    public int getBufferSize() {
        return mBufferSize;
    }

    public int getReadTimeoutMs() {
        return mReadTimeoutMs;
    }
}
