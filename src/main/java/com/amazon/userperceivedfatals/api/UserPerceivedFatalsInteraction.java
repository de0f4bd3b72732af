package com.amazon.userperceivedfatals.api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.amazon.userperceivedfatals.api.utils.LogTag;

/**
 * Interaction object providing context on the interaction associated to a
 * {@link UserPerceivedFatalsMetricEntry} object.
 */
public class UserPerceivedFatalsInteraction implements Parcelable
{

    /**
     * Enumeration of valid {@link UserPerceivedFatalsInteraction} types.
     */
    public enum InteractionType
    {
        /**
         * An interaction that encompasses a Voice Interaction.
         */
        VOICE(0),
        /**
         * An interaction that occurs entirely in Cloud.
         */
        CLOUD(1),

        /**
         * An interaction that occurs entirely locally on the device.
         */
        LOCAL(2),

        /**
         * An interaction that originates on the device and is within a particular Cloud domain.
         */
        DEVICE_TO_CLOUD(3);

        /**
         * Value written to parcels. valueOf(int) matches on it rather than on the ordinal, so each
         * value must stay unique and unchanged.
         */
        public final int value;

        InteractionType(final int value)
        {
            this.value = value;
        }

        /**
         * Maps a parcel integer to a constant. For example, 2 gives LOCAL, and an unlisted value
         * such as 7 gives null instead of throwing, so type may end up null. This overloads the
         * enum's built-in valueOf(String).
         */
        public static InteractionType valueOf(int interactionType)
        {
            if (interactionType == VOICE.value)
            {
                return VOICE;
            }
            else if (interactionType == CLOUD.value)
            {
                return CLOUD;
            }
            else if (interactionType == LOCAL.value)
            {
                return LOCAL;
            }
            else if (interactionType == DEVICE_TO_CLOUD.value)
            {
                return DEVICE_TO_CLOUD;
            }
            else
            {
                return null;
            }
        }
    }

    public final InteractionType type;
    public final String id;
    public final String domainName;

    /**
     * Static CREATOR that the Parcelable contract requires for reading this type back.
     */
    public static final Parcelable.Creator<UserPerceivedFatalsInteraction> CREATOR = new Creator();

    /**
     * Construct a {@link UserPerceivedFatalsInteraction} with a {@code InteractionType } and an interaction ID.
     * If interactionType is a voice interaction, this ID should be the associated voice request ID.
     *
     * @param interactionType - {@code InteractionType } - The type of interaction
     * @param id    - {@code String} - The ID to associate with this interaction.
     */
    public UserPerceivedFatalsInteraction(final InteractionType interactionType, final String id)
    {
        // This constructor leaves domainName null.
        this.type = interactionType;
        this.id = id;
        this.domainName = null;
    }

    /**
     * Construct a {@link UserPerceivedFatalsInteraction} with a {@code InteractionType } and an interaction ID.
     * If interactionType is a voice interaction, this ID should be the associated voice request ID.
     *
     * @param interactionType   - {@code InteractionType } - The type of interaction
     * @param id                - {@code String} - The ID to associate with this interaction.
     * @param domainName        - {@code String} - The domain name of the interaction.
     */
    public UserPerceivedFatalsInteraction(final InteractionType interactionType, final String id, final String domainName)
    {
        this.type = interactionType;
        this.id = id;
        this.domainName = domainName;
    }


    /**
     * Construct a {@link UserPerceivedFatalsInteraction} with a {@code InteractionType } and an interaction ID.
     * If interactionType is a voice interaction, this ID should be the associated voice request ID.
     *
     * @param interactionType - {@code InteractionType } - The type of interaction
     * @param id    - {@code String} - The ID to associate with this interaction.
     */
    public UserPerceivedFatalsInteraction(final int interactionType, final String id)
    {
        // An integer with no matching type leaves type null.
        this.type = InteractionType.valueOf(interactionType);
        this.id = id;
        this.domainName = null;
    }

    /**
     * Construct a {@link UserPerceivedFatalsInteraction} with a {@code InteractionType } and an interaction ID.
     * If interactionType is a voice interaction, this ID should be the associated voice request ID.
     *
     * @param interactionType   - {@code InteractionType } - The type of interaction
     * @param id                - {@code String} - The ID to associate with this interaction.
     * @param domainName        - {@code String} - The domain name of the interaction.
     */
    public UserPerceivedFatalsInteraction(final int interactionType, final String id, final String domainName)
    {
        this.type = InteractionType.valueOf(interactionType);
        this.id = id;
        this.domainName = domainName;
    }

    /**
     * Read order must mirror writeToParcel: type value, ID, then domain name. A parcel that ends
     * after the ID yields a null domain name.
     */
    public UserPerceivedFatalsInteraction(@NonNull final Parcel in)
    {
        type = InteractionType.valueOf(in.readInt());
        id = in.readString();
        // The domain name is read only if the parcel still holds data.
        if (in.dataAvail() > 0)
        {
            domainName = in.readString();
        }
        else
        {
            domainName = null;
        }
    }

    /**
     * Get the type of the {@link UserPerceivedFatalsInteraction}.
     *
     * @return {@code InteractionType} - The type of the interaction.
     */
    public InteractionType getType()
    {
        return type;
    }

    /**
     * Get the ID of the {@link UserPerceivedFatalsInteraction}.
     *
     * @return {@code String} - The ID of the interaction. E.g. If interaction was type VOICE,
     * then this would return the voice request ID.
     */
    public String getId()
    {
        return id;
    }

    /**
     * Get the Domain name of the {@link UserPerceivedFatalsInteraction}.
     *
     * @return {@code String} - The Domain name of the interaction, or null if none was given.
     */
    public String getDomainName() { return  domainName; }

    /**
     * @return The string representation of this interaction object.
     */
    @Override
    public String toString()
    {
        return "Interaction [type: " + (type == null ? null : type.name()) + ", id: " + id + ", domainName: " + domainName + "]";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags)
    {
        // Writes type.value rather than the ordinal. The domain name is always written, even when
        // null; writeString encodes null and readString returns it as null.
        dest.writeInt(type.value);
        dest.writeString(id);
        dest.writeString(domainName);
    }

    public static class Creator implements Parcelable.Creator<UserPerceivedFatalsInteraction>
    {

        private static final String TAG = LogTag.forClass(Creator.class);

        /**
         * Private, so the CREATOR field is the only Creator instance.
         */
        private Creator()
        {
        }

        @Override
        public UserPerceivedFatalsInteraction createFromParcel(@NonNull final Parcel src)
        {
            return new UserPerceivedFatalsInteraction(src);
        }

        @Override
        public UserPerceivedFatalsInteraction[] newArray(final int size)
        {
            // Returns an array of the given size, filled with nulls, as Parcelable.Creator
            // requires for typed arrays.
            return new UserPerceivedFatalsInteraction[size];
        }
    }
}
