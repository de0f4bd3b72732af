/*
 * Read-only model of one extension entry parsed from JSON. It carries the "uri" string and an
 * untyped "settings" value, and keys that are missing leave these fields null.
 */
package com.amazon.alexa.datastore.packagemanager.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Extension {
    @JsonProperty("uri")
    private String mURI;

    @JsonProperty("settings")
    private Object mSettings;

    public Object getSettings() {
        return this.mSettings;
    }

    public String getUri() {
        return this.mURI;
    }
}
