/*
 * Read-only model of a presentation entry, taken from the JSON keys "appliesTo", "url" and
 * "widgetId" with unknown keys ignored. Each getter returns null when its key was missing.
 */
package com.amazon.alexa.datastore.packagemanager.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Presentation {
    @JsonProperty("appliesTo")
    private String mAppliesTo;

    @JsonProperty("url")
    private String mURL;

    @JsonProperty("widgetId")
    private String mWidgetId;

    public String getAppliesTo() {
        return this.mAppliesTo;
    }

    public String getUrl() {
        return this.mURL;
    }

    public String getWidgetId() {
        return this.mWidgetId;
    }
}
