package amazon.speech.simclient.metrics.upl;

import android.content.Intent;

import amazon.speech.simclient.metrics.upl.data.InteractionRequestData;

/**
 * Carries an interaction request's latency data on the intent that starts its handling, so the
 * receiving app records the interaction under the same event id, start time and label.
 */
public final class UPLDecorator {
    private UPLDecorator() {
    }

    public static void decorateInteractionRequestUplToIntent(String metricsProgramName, InteractionRequestData data,
                                                            String namespace, String name, Intent intent) {
        intent.putExtra("metrics_program_name", metricsProgramName);
        intent.putExtra("event_id", data.getEventId());
        intent.putExtra("interaction_start_time", data.getInitiationTimestamp());
        intent.putExtra("interaction_label", data.getInteractionLabel());
        intent.putExtra("namespace", namespace);
        intent.putExtra("name", name);
    }
}
