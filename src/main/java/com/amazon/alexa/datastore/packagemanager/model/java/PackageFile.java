/*
 * Parcelable pair of a package name and an open file descriptor, which lets a package file travel
 * across a Binder call. writeToParcel writes the name and then the descriptor, and the Parcel
 * constructor reads them back in that same order. CREATOR hands reading to PackageFileCreator,
 * which picks which layout to read.
 */
package com.amazon.alexa.datastore.packagemanager.model.java;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

public final class PackageFile implements Parcelable {
    public static final Parcelable.Creator<PackageFile> CREATOR = new PackageFileCreator();
    public final String packageName;
    public final ParcelFileDescriptor descriptor;

    public PackageFile(Parcel in) {
        packageName = in.readString();
        descriptor = in.readFileDescriptor();
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        // Only the underlying FileDescriptor is written, so descriptor must be non-null here.
        dest.writeFileDescriptor(descriptor.getFileDescriptor());
    }

	public PackageFile(String packageName, ParcelFileDescriptor parcelFileDescriptor) {
		this.packageName = packageName;
		descriptor = parcelFileDescriptor;
	}
}
