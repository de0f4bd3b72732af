package amazon.speech.simclient.devicestate;

/**
 * The kind of message an {@link AlexaEntity} of a cloud traffic allow list names.
 */
public enum EntityType {
    EVENT,
    DIRECTIVE
}
