/*
 * Holds the content URIs used to query wake word model descriptions and wake word models from
 * their content providers.
 */
package com.amazon.aria.content;

import android.net.Uri;

import com.amazon.aria.localpresentation.LocalRenderingHelper;

/**
 * Content URIs of the wake word service providers.
 */
public class WakeWordContentUris {

    public static final String TAG = LocalRenderingHelper.class.getSimpleName();
    public static final Uri DESCRIPTIONS_URI = Uri.parse("content://amazon.speech.wakewordservice.descriptionsprovider/wakeword_model_descriptions");
    public static final Uri MODEL_URI = Uri.parse("content://amazon.speech.wakewordservice.provider/wakeword_model");
}
