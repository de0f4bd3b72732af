/*
 * Holds a single live data operation as a type, a key and an item, each mapped by Jackson to its
 * annotated key.
 */
package com.amazon.alexa.transcriptionextension.model.livedatamessage;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * POJO class for one operation of a LiveDataUpdate message.
 */
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Data
public class LiveDataOperation {
    @JsonProperty("type")
    private String mType;

    @JsonProperty("key")
    private String mKey;

    /**
     * Typed as Object, so the item can be any value that Jackson can serialise.
     */
    @JsonProperty("item")
    private Object mItem;
}
