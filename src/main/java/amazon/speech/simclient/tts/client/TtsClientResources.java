package amazon.speech.simclient.tts.client;

/** This class is used to group Resources used by the classes in the {@link amazon.speech.simclient.tts.client} package. */
public final class TtsClientResources
{
    /** Private constructor for this static class. */
    private TtsClientResources()
    {
    }
}
