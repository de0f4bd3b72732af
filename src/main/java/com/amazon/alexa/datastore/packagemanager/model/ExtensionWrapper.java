/*
 * Holds the extension lists found under the JSON keys "granted" and "autoInitialized".
 */
package com.amazon.alexa.datastore.packagemanager.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExtensionWrapper {
    @JsonProperty("granted")
    private List<Extension> mGranted;

    @JsonProperty("autoInitialized")
    private List<Extension> mAutoInitialized;

    public List<Extension> getAutoInitialized() {
        // When the list is missing or null, each call returns a new empty ArrayList, so callers
        // need no null check, but adding to that list does not change the wrapper. A list that is
        // present is returned as is.
        return this.mAutoInitialized == null ? new ArrayList<>() : this.mAutoInitialized;
    }

    public List<Extension> getGranted() {
        return this.mGranted == null ? new ArrayList<>() : this.mGranted;
    }
}
