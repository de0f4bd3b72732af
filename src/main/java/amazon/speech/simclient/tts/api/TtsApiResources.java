package amazon.speech.simclient.tts.api;

/** This class is used to group Resources used by the classes in the {@link amazon.speech.simclient.tts.api} package. */
public final class TtsApiResources
{
    /** Private constructor for this static class. */
    private TtsApiResources()
    {
    }
}
