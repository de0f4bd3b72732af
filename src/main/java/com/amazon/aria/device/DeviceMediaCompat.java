/*
 * Static helpers that clear or set color fields on a caller's BitmapFactory.Options, look up sRGB,
 * and build or release audio focus requests; nothing is stored between calls. A focus request
 * starts from createAudioFocusRequestBuilder, may pass through willPauseWhenDucked, and once built
 * is handed to abandonAudioFocus.
 */
package com.amazon.aria.device;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

public abstract class DeviceMediaCompat {

    public static void clearOutConfig(BitmapFactory.Options

                                       options) {
        options.outConfig = null;
    }

    public static void clearOutColorSpace(BitmapFactory.Options options) {

        options.outColorSpace = null;

    }

    public static ColorSpace getSrgbColorSpace() {

        return ColorSpace.get(ColorSpace.Named.SRGB);

    }

    public static AudioFocusRequest.Builder createAudioFocusRequestBuilder() {

        // Focus type is fixed at AUDIOFOCUS_GAIN, so transient requests cannot come from this
        // helper.
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN);

    }

    public static AudioFocusRequest.Builder willPauseWhenDucked(AudioFocusRequest.Builder builder) {

        // When another app ducks this one, the app is paused instead of having its volume lowered.
        return builder.setWillPauseWhenDucked(true);

    }

    /**
     * With a null preferred color space, the decoder picks the color space itself.
     */
    public static void clearInPreferredColorSpace(BitmapFactory.Options options) {
        options.inPreferredColorSpace = null;
    }

    public static void setInPreferredColorSpace(BitmapFactory.Options options, ColorSpace inPreferredColorSpace) {
        options.inPreferredColorSpace = inPreferredColorSpace;
    }

    public static void abandonAudioFocus(AudioManager audioManager, AudioFocusRequest audioFocusRequest) {
        audioManager.abandonAudioFocusRequest(audioFocusRequest);
    }

}
