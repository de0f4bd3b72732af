package amazon.speech.simclient.tts;

/**
 * Answer to {@link TtsPlayerClient#isPlaying(IsPlayingQueryCallback)}.
 */
public interface IsPlayingQueryCallback {
    void onResult(boolean isPlaying);

    void onError();
}
