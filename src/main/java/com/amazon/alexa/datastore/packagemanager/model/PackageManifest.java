package com.amazon.alexa.datastore.packagemanager.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/** Data model for a package manifest file. */
public final class PackageManifest extends PackageManifestBase {

  // The extensions field is an object that represents information about an extension
  @SerializedName("extensions")
  private PackageExtensions extensions;


  // The presentationDefinitions field is an array of JSON objects describing the visual
  // properties of the package.
  // Can be null.
  @SerializedName("presentationDefinitions")
  private List<Object> presentationDefinitions;

  // The publishingInformation field is an object that supplies information necessary to publish
  // the package.
  // Can be null.
  @SerializedName("publishingInformation")
  private Map<String, Object> publishingInformation;
}
