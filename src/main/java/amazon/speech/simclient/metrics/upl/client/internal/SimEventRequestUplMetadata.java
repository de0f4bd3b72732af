package amazon.speech.simclient.metrics.upl.client.internal;

import amazon.speech.simclient.metrics.upl.client.utils.BundleHelper;
import amazon.speech.util.Preconditions;

import android.os.Bundle;

import lombok.Generated;

/**
 * Contains metadata for an event request.
 */
public class SimEventRequestUplMetadata extends SimApiVersionSupport implements BundleWrapper {

    private static final String KEY_EVENT_NAMESPACE = "eventNamespace";
    private static final String KEY_EVENT_NAME = "eventName";
    private static final String KEY_INTERACTION_LABEL = "interactionLabel";

    /**
     * The directive sequence id.
     */
    private final String mDirectiveSequenceId;
    /**
     * The event namespace.
     */
    private final String mEventNamespace;
    /**
     * The event name.
     */
    private final String mEventName;
    /**
     * The interaction label.
     */
    private final String mInteractionLabel;

    private SimEventRequestUplMetadata(
            final String version,
            final String directiveSequenceId,
            final String eventNamespace,
            final String eventName,
            final String interactionLabel) {
        super(version);
        Preconditions.checkNotEmpty(directiveSequenceId, "directiveSequenceId");
        this.mDirectiveSequenceId = directiveSequenceId;
        this.mEventNamespace = eventNamespace;
        this.mEventName = eventName;
        this.mInteractionLabel = interactionLabel;
    }

    /**
     * Constructor.
     *
     * @param directiveSequenceId the directive sequence id
     * @param eventNamespace      event namespace
     * @param eventName           event name
     * @param interactionLabel    interaction label
     */
    public SimEventRequestUplMetadata(
            final String directiveSequenceId,
            final String eventNamespace,
            final String eventName,
            final String interactionLabel) {
        this("v1", directiveSequenceId, eventNamespace, eventName, interactionLabel);
    }

    /**
     * @param bundle A bundle of {@link SimEventRequestUplMetadata}.
     * @return The {@link SimEventRequestUplMetadata}
     */
    public static SimEventRequestUplMetadata fromBundle(final Bundle bundle) {
        Preconditions.checkNotNull(bundle, "bundle");
        return new SimEventRequestUplMetadata(getKeyVersion(bundle),
                getKeyDirectiveSequenceId(bundle),
                getKeyEventNamespace(bundle),
                getKeyEventName(bundle),
                getKeyInteractionLabel(bundle));
    }

    /**
     * @param bundle the bundle
     * @return the directive sequence id
     */
    public static String getKeyDirectiveSequenceId(final Bundle bundle) {
        return BundleHelper.getRequiredString(bundle, "directiveSequenceId");
    }

    /**
     * @param bundle the bundle
     * @return the event name
     */
    public static String getKeyEventName(final Bundle bundle) {
        return bundle.getString(KEY_EVENT_NAME);
    }

    /**
     * @param bundle the bundle
     * @return the event namespace
     */
    public static String getKeyEventNamespace(final Bundle bundle) {
        return bundle.getString(KEY_EVENT_NAMESPACE);
    }

    /**
     * @param bundle the bundle
     * @return the interaction label
     */
    public static String getKeyInteractionLabel(final Bundle bundle) {
        return bundle.getString(KEY_INTERACTION_LABEL);
    }

    @Override
    @Generated
    public boolean canEqual(final Object o) {
        return o instanceof SimEventRequestUplMetadata;
    }

    @Override
    @Generated
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SimEventRequestUplMetadata)) {
            return false;
        }
        final SimEventRequestUplMetadata other = (SimEventRequestUplMetadata) o;
        if (!other.canEqual(this)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        final String directiveSequenceId = getDirectiveSequenceId();
        final String otherDirectiveSequenceId = other.getDirectiveSequenceId();
        if (directiveSequenceId == null ? otherDirectiveSequenceId != null
                : !directiveSequenceId.equals(otherDirectiveSequenceId)) {
            return false;
        }
        final String eventNamespace = getEventNamespace();
        final String otherEventNamespace = other.getEventNamespace();
        if (eventNamespace == null ? otherEventNamespace != null : !eventNamespace.equals(otherEventNamespace)) {
            return false;
        }
        final String eventName = getEventName();
        final String otherEventName = other.getEventName();
        if (eventName == null ? otherEventName != null : !eventName.equals(otherEventName)) {
            return false;
        }
        final String interactionLabel = getInteractionLabel();
        final String otherInteractionLabel = other.getInteractionLabel();
        if (interactionLabel == null ? otherInteractionLabel != null
                : !interactionLabel.equals(otherInteractionLabel)) {
            return false;
        }
        return true;
    }

    @Generated
    public String getDirectiveSequenceId() {
        return mDirectiveSequenceId;
    }

    @Generated
    public String getEventName() {
        return mEventName;
    }

    @Generated
    public String getEventNamespace() {
        return mEventNamespace;
    }

    @Generated
    public String getInteractionLabel() {
        return mInteractionLabel;
    }

    @Override
    @Generated
    public int hashCode() {
        int result = super.hashCode();
        final String directiveSequenceId = getDirectiveSequenceId();
        result = result * 59 + (directiveSequenceId == null ? 43 : directiveSequenceId.hashCode());
        final String eventNamespace = getEventNamespace();
        result = result * 59 + (eventNamespace == null ? 43 : eventNamespace.hashCode());
        final String eventName = getEventName();
        result = result * 59 + (eventName == null ? 43 : eventName.hashCode());
        final String interactionLabel = getInteractionLabel();
        return result * 59 + (interactionLabel == null ? 43 : interactionLabel.hashCode());
    }

    @Override
    public Bundle toBundle() {
        final Bundle bundle = new Bundle();
        bundle.putString("version", getVersion());
        bundle.putString("directiveSequenceId", getDirectiveSequenceId());
        bundle.putString(KEY_EVENT_NAMESPACE, getEventNamespace());
        bundle.putString(KEY_EVENT_NAME, getEventName());
        bundle.putString(KEY_INTERACTION_LABEL, getInteractionLabel());
        return bundle;
    }

    @Override
    @Generated
    public String toString() {
        return "SimEventRequestUplMetadata(super=" + super.toString() + ", mDirectiveSequenceId="
                + getDirectiveSequenceId() + ", mEventNamespace=" + getEventNamespace() + ", mEventName="
                + getEventName() + ", mInteractionLabel=" + getInteractionLabel() + ")";
    }
}
