// Stand-in for the extension framework's ActivityDescriptor: one document (activity) using an
// extension URI within a session.
package com.amazon.alexaext;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class ActivityDescriptor implements Parcelable {

    private final String mUri;
    private final SessionDescriptor mSession;
    private final String mActivityId;

    public ActivityDescriptor(String uri, SessionDescriptor session, String activityId) {
        mUri = uri;
        mSession = session;
        mActivityId = activityId;
    }

    public String getURI() {
        return mUri;
    }

    public SessionDescriptor getSession() {
        return mSession;
    }

    public String getActivityId() {
        return mActivityId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ActivityDescriptor that = (ActivityDescriptor) o;
        return Objects.equals(mUri, that.mUri) && Objects.equals(mSession, that.mSession)
                && Objects.equals(mActivityId, that.mActivityId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mUri, mSession, mActivityId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUri);
        dest.writeParcelable(mSession, flags);
        dest.writeString(mActivityId);
    }

    public static final Parcelable.Creator<ActivityDescriptor> CREATOR = new Parcelable.Creator<ActivityDescriptor>() {
        @Override
        public ActivityDescriptor createFromParcel(Parcel in) {
            return new ActivityDescriptor(in.readString(),
                    in.readParcelable(SessionDescriptor.class.getClassLoader()), in.readString());
        }

        @Override
        public ActivityDescriptor[] newArray(int size) {
            return new ActivityDescriptor[size];
        }
    };
}
