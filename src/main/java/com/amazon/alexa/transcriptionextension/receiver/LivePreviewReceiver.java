package com.amazon.alexa.transcriptionextension.receiver;

import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.directive.DirectiveIntent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Broadcast receiver which can receive the Live Preview Directive.
 * <p>
 * {@link LivePreviewReceiver} maintains a map of registered listeners.
 * Once it receives a valid directive, it schedules a call to {@link LivePreviewDirectiveListener#onReceive(Context, Intent, Directive)}
 * on the handler each listener was registered with.
 * Listeners are kept until they are removed from the map by call {@link LivePreviewReceiver#unRegisterListener(LivePreviewDirectiveListener)}
 */
public class LivePreviewReceiver extends BroadcastReceiver {
    private static final String TAG = "LivePreviewReceiver";
    /**
     * Static, so registrations outlive each receiver instance. Keyed by listener, so one listener
     * holds only one handler.
     */
    private static final Map<LivePreviewDirectiveListener, Handler> listenersMap = new HashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without context or intent is logged and dropped.
        if (context == null || intent == null) {
            Log.w(TAG, "Unable to process directive; intent= " + intent);
            return;
        }
        intent.getAction();

        Directive directive = DirectiveIntent.fromIntent(intent);
        if (isValidDirective(directive)) {
            // HashMap iteration, so listeners are posted to in no fixed order.
            for (Map.Entry<LivePreviewDirectiveListener, Handler> entry : listenersMap.entrySet()) {
                if (entry.getValue() != null) {
                    // The callback runs later on the listener's own handler thread, not inside
                    // this onReceive.
                    entry.getValue().post(() -> entry.getKey().onReceive(context, intent, directive));
                } else {
                    continue;
                }
            }
        } else {
            Log.w(TAG, "Null or invalid directive properties received. Ignoring.");
        }
    }

    /**
     * Register a listener
     *
     * @param listener       the listener which implements{@link LivePreviewDirectiveListener}
     * @param requestHandler request handler to hold callbacks for Live preview
     */
    public static void registerListener(LivePreviewDirectiveListener listener, Handler requestHandler) {
        // Registering the same listener again replaces its earlier handler.
        listenersMap.put(listener, requestHandler);
    }

    /**
     * Stop listening to live preview broadcasts
     *
     * @param listener the previously registered listener.
     */
    public static void unRegisterListener(LivePreviewDirectiveListener listener) {
        // Removing a listener that was never registered changes nothing.
        listenersMap.remove(listener);
    }

    /**
     * Accepts only a ShowPreview directive in the SpeechRecognizer.LivePreview namespace with a
     * non-empty payload.
     */
    private boolean isValidDirective(Directive directive) {
        return directive != null && "ShowPreview".equals(directive.getName()) && "SpeechRecognizer.LivePreview".equals(directive.getNamespace()) && directive.getPayload() != null && !directive.getPayload().isEmpty();
    }

}
