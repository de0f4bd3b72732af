package amazon.speech.simclient.display.alexadisplaywindow;

/**
 * Versions of the window state schema; each one serializes its own set of fields.
 */
public enum AlexaDisplayWindowVersion {
    VERSION_1_0,
    VERSION_1_1,
    VERSION_1_2
}
