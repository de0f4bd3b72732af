package amazon.speech.simclient.metrics.upl.client.internal;

import amazon.speech.simclient.metrics.upl.client.Channel;
import amazon.speech.simclient.metrics.upl.client.utils.BundleHelper;

import android.os.Bundle;

import lombok.Generated;

/**
 * Contains metadata for a Directive.
 */
public class SimDirectiveUplMetadata extends SimApiVersionSupport implements BundleWrapper {

    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_NAME = "name";
    private static final String KEY_NAMESPACE = "namespace";

    /**
     * The sequence id.
     */
    private final String mDirectiveSequenceId;

    /**
     * The directive id.
     */
    private final String mDirectiveId;

    /**
     * The channel.
     */
    private final Channel mChannel;

    /**
     * The directive name.
     */
    private final String mName;

    /**
     * The directive namespace.
     */
    private final String mNamespace;

    private SimDirectiveUplMetadata(
            final String version,
            final String directiveSequenceId,
            final String directiveId,
            final Channel channel,
            final String name,
            final String namespace) {
        super(version);
        this.mDirectiveSequenceId = directiveSequenceId;
        this.mDirectiveId = directiveId;
        this.mChannel = channel;
        this.mName = name;
        this.mNamespace = namespace;
    }

    /**
     * Constructor.
     *
     * @param directiveSequenceId directive sequence id
     * @param directiveId         directive id
     * @param channel             the channel
     * @param name                directive name
     * @param namespace           directive namespace
     */
    public SimDirectiveUplMetadata(
            final String directiveSequenceId,
            final String directiveId,
            final Channel channel,
            final String name,
            final String namespace) {
        this("v1", directiveSequenceId, directiveId, channel, name, namespace);
    }

    /**
     * @param bundle A bundle of {@link SimDirectiveUplMetadata}.
     * @return The {@link SimDirectiveUplMetadata}
     */
    public static SimDirectiveUplMetadata fromBundle(final Bundle bundle) {
        return new SimDirectiveUplMetadata(getKeyVersion(bundle),
                getKeyDirectiveSequenceId(bundle),
                getKeyDirectiveId(bundle),
                Channel.valueOf(getKeyChannel(bundle)),
                getKeyName(bundle),
                getKeyNamespace(bundle));
    }

    /**
     * @param bundle the bundle
     * @return the channel
     */
    public static String getKeyChannel(final Bundle bundle) {
        return bundle.getString(KEY_CHANNEL);
    }

    /**
     * @param bundle the bundle
     * @return the directive id
     */
    public static String getKeyDirectiveId(final Bundle bundle) {
        return BundleHelper.getRequiredString(bundle, "directiveId");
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
     * @return the name
     */
    public static String getKeyName(final Bundle bundle) {
        return BundleHelper.getRequiredString(bundle, KEY_NAME);
    }

    /**
     * @param bundle the bundle
     * @return the namespace
     */
    public static String getKeyNamespace(final Bundle bundle) {
        return BundleHelper.getRequiredString(bundle, KEY_NAMESPACE);
    }

    @Override
    @Generated
    public boolean canEqual(final Object o) {
        return o instanceof SimDirectiveUplMetadata;
    }

    @Override
    @Generated
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SimDirectiveUplMetadata)) {
            return false;
        }
        final SimDirectiveUplMetadata other = (SimDirectiveUplMetadata) o;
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
        final String directiveId = getDirectiveId();
        final String otherDirectiveId = other.getDirectiveId();
        if (directiveId == null ? otherDirectiveId != null : !directiveId.equals(otherDirectiveId)) {
            return false;
        }
        final Channel channel = getChannel();
        final Channel otherChannel = other.getChannel();
        if (channel == null ? otherChannel != null : !channel.equals(otherChannel)) {
            return false;
        }
        final String name = getName();
        final String otherName = other.getName();
        if (name == null ? otherName != null : !name.equals(otherName)) {
            return false;
        }
        final String namespace = getNamespace();
        final String otherNamespace = other.getNamespace();
        if (namespace == null ? otherNamespace != null : !namespace.equals(otherNamespace)) {
            return false;
        }
        return true;
    }

    @Generated
    public Channel getChannel() {
        return mChannel;
    }

    @Generated
    public String getDirectiveId() {
        return mDirectiveId;
    }

    @Generated
    public String getDirectiveSequenceId() {
        return mDirectiveSequenceId;
    }

    @Generated
    public String getName() {
        return mName;
    }

    @Generated
    public String getNamespace() {
        return mNamespace;
    }

    /**
     * @return The String representation of the channel.
     */
    public String getStringChannel() {
        return mChannel.name();
    }

    @Override
    @Generated
    public int hashCode() {
        int result = super.hashCode();
        final String directiveSequenceId = getDirectiveSequenceId();
        result = result * 59 + (directiveSequenceId == null ? 43 : directiveSequenceId.hashCode());
        final String directiveId = getDirectiveId();
        result = result * 59 + (directiveId == null ? 43 : directiveId.hashCode());
        final Channel channel = getChannel();
        result = result * 59 + (channel == null ? 43 : channel.hashCode());
        final String name = getName();
        result = result * 59 + (name == null ? 43 : name.hashCode());
        final String namespace = getNamespace();
        return result * 59 + (namespace == null ? 43 : namespace.hashCode());
    }

    @Override
    public Bundle toBundle() {
        final Bundle bundle = new Bundle();
        bundle.putString("version", getVersion());
        bundle.putString("directiveSequenceId", getDirectiveSequenceId());
        bundle.putString("directiveId", getDirectiveId());
        bundle.putString(KEY_CHANNEL, getStringChannel());
        bundle.putString(KEY_NAME, getName());
        bundle.putString(KEY_NAMESPACE, getNamespace());
        return bundle;
    }

    @Override
    @Generated
    public String toString() {
        return "SimDirectiveUplMetadata(super=" + super.toString() + ", mDirectiveSequenceId="
                + getDirectiveSequenceId() + ", mDirectiveId=" + getDirectiveId() + ", mChannel=" + getChannel()
                + ", mName=" + getName() + ", mNamespace=" + getNamespace() + ")";
    }
}
