package amazon.speech.simclient.display.utils;

/**
 * Unit of a {@link Dimension} or {@link Dimension2D}.
 */
public enum Unit {
    PIXEL,
    DPI,
    DP,
    INCHES
}
