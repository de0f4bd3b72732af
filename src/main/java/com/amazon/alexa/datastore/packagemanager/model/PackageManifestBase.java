/*
 * Holds the version and type strings that Gson maps for both manifest subclasses.
 */
package com.amazon.alexa.datastore.packagemanager.model;

import com.google.gson.annotations.SerializedName;

public abstract class PackageManifestBase {
  @SerializedName("version")
  protected String version;
  
  @SerializedName("type")
  protected String type;
}
