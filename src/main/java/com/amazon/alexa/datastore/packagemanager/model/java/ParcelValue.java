/*
 * Parcelable wrapper around one arbitrary value, written with Parcel.writeValue. How it is read
 * depends on FeatureFlags.enabled. When the flag is clear, readValue restores whatever writeValue
 * stored. When the flag is set, the creator expects a leading int, then a type tag, and accepts
 * only a string or a string array. PackageManagerStub reads this type as the optional viewport
 * map.
 */
package com.amazon.alexa.datastore.packagemanager.model.java;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import amazon.speech.simclient.directive.SimClientUtils;

public class ParcelValue implements Parcelable {

    public static final Parcelable.Creator<ParcelValue> CREATOR = new Parcelable.Creator<ParcelValue>() {
        public final ParcelValue createFromParcel(Parcel in) {
            // The first int is skipped and the second selects the type. A tag of 4 gives a String
            // value, and 9 gives a string array copied into an ArrayList. Any other tag, such as
            // 7, throws IllegalStateException.
            if (FeatureFlags.enabled) {
                in.readInt();
                int type = in.readInt();
                if (type == 4) {
                    return new ParcelValue(in.readString());
                } else if (type == 9) {
                    String[] stringArray = in.createStringArray();
                    ArrayList<String> readStrings = new ArrayList<String>();
                    for (String obj : stringArray) {
                        readStrings.add(obj.toString());
                    }
                    return new ParcelValue(readStrings);
                }
                throw new IllegalStateException(SimClientUtils.concatWithInt(type, "Unexpected value: ", ""));
            }
            // With the flag clear, readValue mirrors the writeValue call in writeToParcel.
            return new ParcelValue(in.readValue(Object.class.getClassLoader()));
        }

        public final ParcelValue[] newArray(int size) {
            return new ParcelValue[size];
        }
    };

    /**
     * When read with the flag set, this holds either a String or an ArrayList of String; otherwise
     * it holds whatever type the writer stored.
     */
    public Object value;

    public ParcelValue() {}

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel packageFile, int flags) {
        packageFile.writeValue(this.value);
    }

    public ParcelValue(Object value) {
        this.value = value;
    }
}
