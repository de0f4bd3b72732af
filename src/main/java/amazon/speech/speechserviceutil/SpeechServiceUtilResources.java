package amazon.speech.speechserviceutil;

/** This class is used to group Resources used by the classes in the {@link amazon.speech.speechserviceutil} package. */
public final class SpeechServiceUtilResources
{
    /** Private constructor for this static class. */
    private SpeechServiceUtilResources()
    {
    }
}
