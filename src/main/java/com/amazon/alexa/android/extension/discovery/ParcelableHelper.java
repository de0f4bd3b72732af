package com.amazon.alexa.android.extension.discovery;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a parcelable written after a marker: 1 then the object, or 0 alone for null.
 */
public final class ParcelableHelper {
    private ParcelableHelper() {
    }

    public static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
    }
}
