package com.amazon.alexa.datastore.packagemanager.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Extensions section of a package manifest.
 */
public class PackageExtensions {

    // The extensions granted to the package.
    @SerializedName("granted")
    private List<Object> granted;

    // The extensions that are initialized automatically for the package.
    @SerializedName("autoInitialized")
    private List<Object> autoInitialized;

}
