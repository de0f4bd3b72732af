/*
 * Holds a timeout length in seconds, bit flags and an optional mutable task id, sent across Binder
 * as a Parcelable. writeToParcel and CREATOR must agree on one layout: int seconds, a byte copy of
 * the persistent bit, int flags, then the task id string. The builder and the preset constants all
 * go through the two-argument constructor, which replaces negative seconds with MAX_TIMEOUT_SEC.
 */
package app.ecs;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeoutPolicy implements Parcelable {
    public static final int FLAG_PERSISTENT = 0x01;
    public static final int FLAG_DEFAULT = 0;
    /**
     * Integer.MAX_VALUE seconds stands for no practical limit; INDEFINITE pairs it with the
     * persistent flag.
     */
    public static final int MAX_TIMEOUT_SEC = Integer.MAX_VALUE;
    public static final int DEFAULT_TIMEOUT_SEC = 30;
    public static final int QUICK_TIMEOUT_SEC = 10;
    public static final TimeoutPolicy DEFAULT = new TimeoutPolicyBuilder().setFlags(FLAG_DEFAULT).setTimeoutSeconds(DEFAULT_TIMEOUT_SEC).build();
    public static final TimeoutPolicy INDEFINITE = new TimeoutPolicyBuilder().setFlags(FLAG_PERSISTENT).setTimeoutSeconds(MAX_TIMEOUT_SEC).build();
    /**
     * Flag value 4 is not one of the named FLAG constants, and since 4 & 1 is 0, toString reports
     * QUICK as not persistent.
     */
    public static final TimeoutPolicy QUICK = new TimeoutPolicyBuilder().setFlags(4).setTimeoutSeconds(QUICK_TIMEOUT_SEC).build();
    /**
     * FALLBACK is the same instance as DEFAULT, not a copy.
     */
    public static final TimeoutPolicy FALLBACK = DEFAULT;

    public final int seconds;
    public final int flags;
    /**
     * taskId is the only non-final field. It stays null unless assigned after construction or read
     * as a non-empty string from a parcel.
     */
    public String taskId;

    public TimeoutPolicy(int seconds, int flags) {
        // Example: new TimeoutPolicy(-5, 0) stores 2147483647 seconds, while zero is kept as zero.
        if (seconds < 0) this.seconds = MAX_TIMEOUT_SEC;
        else this.seconds = seconds;
        this.flags = flags;
    }

    public TimeoutPolicy() {
        // The no-argument form is indefinite and persistent, unlike the builder, whose defaults
        // are 30 seconds and no flags.
        this(MAX_TIMEOUT_SEC, FLAG_PERSISTENT);
    }

    public static final Parcelable.Creator<TimeoutPolicy> CREATOR = new Parcelable.Creator<TimeoutPolicy>() {
        @Override
        public TimeoutPolicy createFromParcel(Parcel parcel) {
            int readSeconds = parcel.readInt();
            // The byte repeats bit 0 of flags. A nonzero byte forces that bit on, so the result is
            // never less persistent than the byte says.
            byte persistentByte = parcel.readByte();
            int readFlags = parcel.readInt();
            boolean persistent;
            if (persistentByte != 0) {
                persistent = true;
            } else {
                persistent = false;
            }

            int policyFlags;
            // Example: byte 1 with flags 4 gives policyFlags 5, and byte 0 with flags 4 keeps 4.
            if (persistent) {
                policyFlags = readFlags | FLAG_PERSISTENT;
            } else {
                policyFlags = readFlags;
            }

            String readTaskId = parcel.readString();
            TimeoutPolicy fallback = DEFAULT;
            TimeoutPolicy policy;
            // A null or empty string leaves taskId null. A non-empty one must parse as a decimal
            // int or Integer.parseInt throws NumberFormatException, and the round trip normalizes
            // it, so "007" becomes "7".
            if (readTaskId != null && readTaskId.length() != 0) {
                int parsedTaskId = Integer.parseInt(readTaskId);
                policy = new TimeoutPolicy(readSeconds, policyFlags);
                policy.taskId = Integer.toString(parsedTaskId);
            } else {
                policy = new TimeoutPolicy(readSeconds, policyFlags);
            }

            return policy;
        }

        @Override
        public TimeoutPolicy[] newArray(int size) {
            return new TimeoutPolicy[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        // The persistent label comes from bit 0 alone. For example, DEFAULT prints
        // "TimeoutPolicy<30s,flags=0,persistent=no>" once the closing bracket is added below.
        String text = String.format("TimeoutPolicy<%ds,flags=%d,persistent=%s", (int) seconds, (int) flags, ((flags & FLAG_PERSISTENT) != 0) ? "yes" : "no");

        String currentTaskId = taskId;
        boolean taskIdEmpty;
        // As in CREATOR, an empty task id counts as absent and is left out of the text.
        if (currentTaskId != null && currentTaskId.length() != 0) {
            taskIdEmpty = false;
        } else {
            taskIdEmpty = true;
        }

        StringBuilder builder;
        if (!taskIdEmpty) {
            builder = new StringBuilder();
            builder.append(text);
            builder.append(",taskId=");
            builder.append(taskId);
            builder.append(">");
            text = builder.toString();
        } else {
            builder = new StringBuilder();
            builder.append(text);
            builder.append(">");
            text = builder.toString();
        }

        return text;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int parcelableFlags) {
        parcel.writeInt(seconds);
        byte persistentByte;
        // Bit 0 goes out twice, as this byte and inside the full flags int, and CREATOR ORs the
        // two back together.
        if ((flags & FLAG_PERSISTENT) != 0) {
            persistentByte = 1;
        } else {
            persistentByte = 0;
        }

        parcel.writeByte(persistentByte);
        parcel.writeInt(flags);
        // writeString accepts null, and CREATOR turns it back into a null taskId.
        parcel.writeString(taskId);
    }

    /**
     * Each setter returns the same builder. build can run repeatedly, each time making a new
     * policy from the current values.
     */
    public static class TimeoutPolicyBuilder {
        public int seconds = DEFAULT_TIMEOUT_SEC;
        public int flags = FLAG_DEFAULT;

        public TimeoutPolicyBuilder setTimeoutSeconds(int timeoutSeconds) {
            seconds = timeoutSeconds;
            return this;
        }

        public TimeoutPolicyBuilder setFlags(int policyFlags) {
            flags = policyFlags;
            return this;
        }

        public TimeoutPolicy build() {
            TimeoutPolicy policy = new TimeoutPolicy(seconds, flags);
            return policy;
        }
    }
}
