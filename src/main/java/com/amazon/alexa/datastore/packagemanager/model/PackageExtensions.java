package com.amazon.alexa.datastore.packagemanager.model;

import serialization.JsonKey;

import java.util.List;

/**
 * Extensions section of a package manifest.
 */
public class PackageExtensions {

    // The extensions granted to the package.
    @JsonKey("granted")
    private List<Object> granted;

    // The extensions that are initialized automatically for the package.
    @JsonKey("autoInitialized")
    private List<Object> autoInitialized;

}
