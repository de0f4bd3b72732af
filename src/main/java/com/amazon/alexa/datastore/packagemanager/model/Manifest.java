/*
 * Abstract base for package manifests that reads "type" and "version" from JSON. Jackson must
 * target a subclass, and subclasses report their PackageType from code.
 */
package com.amazon.alexa.datastore.packagemanager.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import k.b.b.b.b.a.PackageType;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class Manifest {
    @JsonProperty("type")
    public String mPackageType;

    @JsonProperty("version")
    public String mVersion;

    public String getVersion() {
        return this.mVersion;
    }

    public abstract PackageType getPackageType();
}
