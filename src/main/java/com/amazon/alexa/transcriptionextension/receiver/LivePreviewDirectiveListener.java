package com.amazon.alexa.transcriptionextension.receiver;

import amazon.speech.simclient.directive.Directive;

import android.content.Context;
import android.content.Intent;

/**
 * Listener interface which delivers directives to its implementers.
 */
public interface LivePreviewDirectiveListener {
    /**
     * Receives the Live Preview directive.
     *
     * @param context Context in which the app receiver is running.
     * @param intent  Intent which carried the directive.
     * @param directive  {@link amazon.speech.simclient.directive.Directive} read from the intent.
     */
    void onReceive(Context context, Intent intent, Directive directive);
}
