/*
 * Holds one metric dimension as a name and a value, which Jackson reads and writes under the JSON
 * keys "name" and "value". Extra keys are ignored when reading.
 */
package com.amazon.alexa.datastore.client.utils.metrics;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DimensionPayload {

    @JsonProperty("name")
    private String mDimensionName = null;
    @JsonProperty("value")
    private Object mDimensionValue = null;

    public DimensionPayload(final String dimensionName, final Object dimensionValue) {
        this.mDimensionName = dimensionName;
        this.mDimensionValue = dimensionValue;
    }

    // For creating POJO via deserialization
    public DimensionPayload() {}

    public String getName() { return this.mDimensionName; }
    public Object getValue() {return this.mDimensionValue; }
}
