/*
 * Creator that Android's Parcel uses to rebuild DirectiveToken objects and arrays. It is
 * raw-typed, so both methods return Object.
 */
package com.amazon.aria.payload;

import android.os.Parcel;
import android.os.Parcelable;

public class DirectiveTokenCreator implements Parcelable.Creator {
    public DirectiveTokenCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new DirectiveToken(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new DirectiveToken[size];
    }
}
