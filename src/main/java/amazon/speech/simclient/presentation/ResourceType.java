package amazon.speech.simclient.presentation;

/**
 * Kind of a presentation {@link Resource}.
 */
public enum ResourceType {
    WINDOW
}
