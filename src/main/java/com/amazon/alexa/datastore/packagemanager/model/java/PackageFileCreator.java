/*
 * Rebuilds PackageFile objects from a parcel, choosing between two input layouts by
 * FeatureFlags.enabled.
 */
package com.amazon.alexa.datastore.packagemanager.model.java;

import android.os.Parcel;
import android.os.Parcelable;

public class PackageFileCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel in) {
        // With the flag set, an int comes before the name and another before the descriptor, and
        // both are read and discarded.
        if (FeatureFlags.enabled) {
            in.readInt();
            String packageName = in.readString();
            in.readInt();
            return new PackageFile(packageName, in.readFileDescriptor());
        }
        // With the flag clear, the layout written by PackageFile.writeToParcel is read.
        return new PackageFile(in);
    }

    public final Object[] newArray(int size) {
        return new PackageFile[size];
    }
}
