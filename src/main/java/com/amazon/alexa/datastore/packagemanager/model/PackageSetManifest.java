package com.amazon.alexa.datastore.packagemanager.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/** Data model for a package set manifest file. */
public class PackageSetManifest extends PackageManifestBase {

  // The Package field is an object that represents information about a
  // package.
  // Can be null.
  @SerializedName("package")
  private Map<String, Object> packages;
}
