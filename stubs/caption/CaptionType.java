// Stand-in for the caption parser library's list of caption formats (the type names TTS content accepts).
package caption;

/**
 * A caption format, known by its type name.
 */
public enum CaptionType {
    WEBVTT("WEBVTT");

    public final String typeName;

    CaptionType(String typeName) {
        this.typeName = typeName;
    }
}
