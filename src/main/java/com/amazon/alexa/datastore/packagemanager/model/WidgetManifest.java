/*
 * Manifest for widget packages. Its "package" object is kept as an untyped map from keys to
 * values, and getPackageType always returns WIDGET whatever the JSON "type" string holds.
 */
package com.amazon.alexa.datastore.packagemanager.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import k.b.b.b.b.a.PackageType;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WidgetManifest extends Manifest {
    @JsonProperty("package")
    private Map<String, Object> packageDetails;

    public Map<String, Object> getPackage() {
        return this.packageDetails;
    }

    @Override
    public PackageType getPackageType() {
        return PackageType.WIDGET;
    }
}
