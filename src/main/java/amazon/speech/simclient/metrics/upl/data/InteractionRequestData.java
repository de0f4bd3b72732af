package amazon.speech.simclient.metrics.upl.data;

/**
 * What identifies an interaction request for user-perceived latency: its event id, when it was
 * initiated (wall-clock milliseconds) and its label.
 */
public final class InteractionRequestData {
    private String eventId;
    private long initiationTimestamp;
    private String interactionLabel;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public long getInitiationTimestamp() {
        return initiationTimestamp;
    }

    public void setInitiationTimestamp(long initiationTimestamp) {
        this.initiationTimestamp = initiationTimestamp;
    }

    public String getInteractionLabel() {
        return interactionLabel;
    }

    public void setInteractionLabel(String interactionLabel) {
        this.interactionLabel = interactionLabel;
    }
}
