package com.amazon.alexa.datastore.packagemanager.model;

import serialization.JsonKey;

/**
 * Holds the version and type fields shared by both package and package set manifests.
 */
public abstract class PackageManifestBase {
  @JsonKey("version")
  protected String version;
  
  @JsonKey("type")
  protected String type;
}
