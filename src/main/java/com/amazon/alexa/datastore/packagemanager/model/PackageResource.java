/*
 * Pairs a parsed package URI with an input stream. Each subclass decides what openStream returns.
 */
package com.amazon.alexa.datastore.packagemanager.model;

import android.os.ParcelFileDescriptor;

import java.io.InputStream;

public abstract class PackageResource {
  public ParcelFileDescriptor.AutoCloseInputStream stream;
  public PackageUri uri;

  public abstract InputStream openStream();
}
