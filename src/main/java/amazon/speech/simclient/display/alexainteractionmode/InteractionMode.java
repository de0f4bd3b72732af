/*
 * Immutable description of one interaction mode that Jackson binds to and from JSON: a UI mode, an
 * id, an interaction distance and four supported or unsupported capability flags. Each constructor
 * parameter and its matching getter carry the same property-name constant, so the keys written out
 * match the keys named for input. Every value is required, and a null or missing property fails
 * construction.
 */
package amazon.speech.simclient.display.alexainteractionmode;

import amazon.speech.simclient.display.utils.Dimension;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class InteractionMode {

    /**
     * These key names are shared by the constructor parameters and the getters, so renaming one
     * changes the JSON key for both reading and writing.
     */
    private static final String PROP_UI_MODE = "uiMode";
    private static final String PROP_ID = "id";
    private static final String PROP_INTERACTION_DISTANCE = "interactionDistance";
    private static final String PROP_TOUCH = "touch";
    private static final String PROP_KEYBOARD = "keyboard";
    private static final String PROP_VIDEO = "video";
    private static final String PROP_DIALOG = "dialog";

    /**
     * By default Jackson reads and writes these enums by constant name, so renaming a constant
     * changes the JSON text it accepts and produces.
     */
    public enum UIMode {
        HUB, TV, MOBILE, PC, AUTO, HEADLESS
    }

    public enum Touch {
        SUPPORTED, UNSUPPORTED
    }

    public enum Keyboard {
        SUPPORTED, UNSUPPORTED
    }

    public enum Video {
        SUPPORTED, UNSUPPORTED
    }

    public enum Dialog {
        SUPPORTED, UNSUPPORTED
    }

    private final UIMode mUiMode;
    private final String mId;
    private final Dimension<Double> mInteractionDistance;
    private final Touch mTouch;
    private final Keyboard mKeyboard;
    private final Video mVideo;
    private final Dialog mDialog;

    public InteractionMode(@JsonProperty(PROP_UI_MODE) final UIMode uiMode,
            @JsonProperty(PROP_ID) final String id,
            @JsonProperty(PROP_INTERACTION_DISTANCE) final Dimension<Double> interactionDistance,
            @JsonProperty(PROP_TOUCH) final Touch touch,
            @JsonProperty(PROP_KEYBOARD) final Keyboard keyboard,
            @JsonProperty(PROP_VIDEO) final Video video,
            @JsonProperty(PROP_DIALOG) final Dialog dialog) {
        // Each check throws NullPointerException on a null argument, so no getter here ever
        // returns null.
        mUiMode = Objects.requireNonNull(uiMode);
        mId = Objects.requireNonNull(id);
        mInteractionDistance = Objects.requireNonNull(interactionDistance);
        mTouch = Objects.requireNonNull(touch);
        mKeyboard = Objects.requireNonNull(keyboard);
        mVideo = Objects.requireNonNull(video);
        mDialog = Objects.requireNonNull(dialog);
    }

    @JsonProperty(PROP_DIALOG)
    public Dialog getDialog() {
        return mDialog;
    }

    @JsonProperty(PROP_ID)
    public String getId() {
        return mId;
    }

    @JsonProperty(PROP_INTERACTION_DISTANCE)
    public Dimension<Double> getInteractionDistance() {
        return mInteractionDistance;
    }

    @JsonProperty(PROP_KEYBOARD)
    public Keyboard getKeyboard() {
        return mKeyboard;
    }

    @JsonProperty(PROP_TOUCH)
    public Touch getTouch() {
        return mTouch;
    }

    @JsonProperty(PROP_UI_MODE)
    public UIMode getUiMode() {
        return mUiMode;
    }

    @JsonProperty(PROP_VIDEO)
    public Video getVideo() {
        return mVideo;
    }
}
