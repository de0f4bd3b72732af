package amazon.speech.util;

/**
 * Sound player used to play a sound resource.
 */

public interface ISoundResourcePlayer {

    /**
     * Play a sound using a resources id.
     *
     * @param soundResId integer id associated with a raw sound file.
     */
    void play(final int soundResId);
}
