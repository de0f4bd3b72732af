package com.amazon.userperceivedfatals.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.userperceivedfatals.api.utils.LogTag;

import java.util.Date;

/**
 * {@link UserPerceivedFatalsMetricEntry} which includes parameters that are Mandatory and Optional.
 */

public class UserPerceivedFatalsMetricEntry implements Parcelable
{
    private final MetricType metricType;

    private final UserPerceivedFatalsInteraction interaction;

    @NonNull
    private final String component;

    @NonNull
    private final String description;

    /**
     * Upper bound on description.length() checked at construction: 100 chars is accepted, 101 is
     * rejected.
     */
    private static final int MAX_BYTES_LENGTH = 100;

    private final Date timestamp;
    private final String componentVersion;

    private static final String TAG = LogTag.forClass(UserPerceivedFatalsMetricEntry.class);

    /**
     * Enumeration of valid {@link UserPerceivedFatalsMetricEntry}  Type.
     */
    public enum MetricType {

        /**
         * Indicates that a Fatal occurred.
         */
        FATAL(0),
        /**
         * Indicates that a Success occurred.
         */
        SUCCESS(1);

        public final int value;

        MetricType(int value) {
            this.value = value;
        }

        public static MetricType valueOf(int metricType) {
            if (metricType == FATAL.value) {
                return FATAL;
            } else if (metricType == SUCCESS.value) {
                return SUCCESS;
            } else {
                return null;
            }
        }
    }

    public static final Parcelable.Creator<UserPerceivedFatalsMetricEntry> CREATOR = new Creator();

    public UserPerceivedFatalsMetricEntry(final MetricType type, final UserPerceivedFatalsInteraction interaction,
                       @NonNull final String component, @NonNull final String description) {
        // The timestamp is the current time and componentVersion is null.
        this(type, interaction, component, description, new Date(System.currentTimeMillis()), null);
    }

    /**
     * Get the {@link UserPerceivedFatalsMetricEntry} component.
     *
     * @return {@code String} - Which component is generating the failure .
     */
    public String getComponent()
    {
        return this.component;
    }

    /**
     * Get the {@link UserPerceivedFatalsMetricEntry} component version.
     *
     * @return {@code String} - The version of the component, or null if not given.
     */
    public String getComponentVersion()
    {
        return this.componentVersion;
    }


    /**
     * Get the {@link UserPerceivedFatalsMetricEntry} description.
     *
     * @return {@code String} - The description of the failure details.
     */
    public String getDescription()
    {
        return this.description;
    }

    /**
     * Get the {@link UserPerceivedFatalsMetricEntry} interaction.
     *
     * @return {@code UserPerceivedFatalsInteraction} - The interaction associated with this entry.
     */
    public UserPerceivedFatalsInteraction getInteraction() {

        return this.interaction;
    }

    /**
     * Get the {@link UserPerceivedFatalsMetricEntry} MetricType.
     *
     * @return {@code getMetricType} - Description of MetricType for which event has occurred.
     */
    public MetricType getMetricType() {

        return this.metricType;
    }

    /**
     * Timestamp of when this event occurred.
     *
     * @return {@code getTimestamp} - time of the event occurrence.
     */
    public Date getTimestamp() {

        return this.timestamp;
    }

    /**
     * Returns a string representation of this entry.
     *
     * @return a string representation of this entry.
     */
    @Override
    public String toString()
    {
        final String entryStr = String.format("Entry " +
                        "[Type: %s, Interaction: %s, Component: %s, Description: %s, Timestamp: %s, componentVersion: %s]",
                metricType.name(), interaction.toString(), getComponent(), getDescription(), getTimestamp(), getComponentVersion());
        return entryStr;
    }

    public UserPerceivedFatalsMetricEntry(final MetricType type, final UserPerceivedFatalsInteraction  interaction,
                                          @NonNull final String component, @NonNull final String description,@Nullable final String componentVersion) {
        // The timestamp is the current time.
        this(type, interaction, component, description, new Date(System.currentTimeMillis()), componentVersion);
    }

    public UserPerceivedFatalsMetricEntry(final MetricType type, final UserPerceivedFatalsInteraction interaction,
                       @NonNull final String component, @NonNull final String description, final Date timestamp) {
        // componentVersion is null.
        this(type, interaction, component, description, timestamp, null);
    }

    public UserPerceivedFatalsMetricEntry(final MetricType type, final UserPerceivedFatalsInteraction interaction,
                                          @NonNull final String component, @NonNull final String description,
                                          final Date timestamp, @Nullable final String componentVersion) {
        // An empty component throws IllegalArgumentException. A null component throws
        // NullPointerException from isEmpty before anything is logged.
        if (component.isEmpty())
        {
            Log.e(TAG, "Component field is empty");
            throw new IllegalArgumentException();
        }
        // length() counts chars, so a 101-char description throws while a 100-char one passes.
        if (description.length() > MAX_BYTES_LENGTH)
        {
            Log.e(TAG, "Description size exceeds 100 bytes");
            throw new IllegalArgumentException();
        }
        Log.i(TAG, "Creating a UserPerceivedFatalsMetricEntry");
        this.metricType = type;
        this.interaction = interaction;
        this.component = component;
        this.description = description;
        this.timestamp = timestamp;
        this.componentVersion = componentVersion;
    }

    /**
     * Fields are read in writeToParcel order. The interaction is flattened rather than parceled
     * through its own format: its type and ID follow the metric type, and its domain name comes
     * last.
     */
    public UserPerceivedFatalsMetricEntry(@NonNull final Parcel in) {
        this.metricType = MetricType.valueOf(in.readInt());
        UserPerceivedFatalsInteraction.InteractionType type = UserPerceivedFatalsInteraction.InteractionType.valueOf(in.readInt());
        String id = in.readString();
        this.component = in.readString();
        this.description = in.readString();
        // The timestamp travels as milliseconds since the epoch.
        this.timestamp = new Date(in.readLong());
        // The trailing component version and domain name are read only if the parcel still holds data.
        if(in.dataAvail() > 0) {
            this.componentVersion = in.readString();
        }
        else {
            this.componentVersion = null;
        }
        // The domain name comes after componentVersion, so a parcel ending after the version
        // yields a null domain name.
        String domainName = null;
        if(in.dataAvail() > 0) {
            domainName = in.readString();
        }
        // The interaction is rebuilt here; its type is null if the integer matched no
        // InteractionType.
        this.interaction = new UserPerceivedFatalsInteraction(type,id,domainName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        // This order is the format the parcel constructor reads. The two optional strings are last
        // so the reader can stop when the data runs out.
        dest.writeInt(metricType.value);
        dest.writeInt(interaction.getType().value);
        dest.writeString(interaction.getId());
        dest.writeString(component);
        dest.writeString(description);
        dest.writeLong(timestamp.getTime());
        dest.writeString(componentVersion);
        dest.writeString(interaction.getDomainName());
    }

    /**
     * Builds entries from parcels through the parcel constructor; only the CREATOR field holds an
     * instance.
     */
    public static class Creator implements Parcelable.Creator<UserPerceivedFatalsMetricEntry> {

        private static final String TAG = LogTag.forClass(Creator.class);

        private Creator() {
        }

        @Override
        public UserPerceivedFatalsMetricEntry createFromParcel(@NonNull final Parcel src) {
            return new UserPerceivedFatalsMetricEntry(src);
        }

        @Override
        public UserPerceivedFatalsMetricEntry[] newArray(final int size) {
            return new UserPerceivedFatalsMetricEntry[size];
        }
    }
}
