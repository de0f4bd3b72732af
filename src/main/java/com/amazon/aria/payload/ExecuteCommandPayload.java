/*
 * Payload that carries a presentation token and a commands string, passing null as the base
 * class's second argument.
 */
package com.amazon.aria.payload;

import com.amazon.apl.payload.APLPayload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the payload within an ExecuteCommand Aria directive.
 */
public final class ExecuteCommandPayload extends APLPayload {

    public final String commands;

    public ExecuteCommandPayload(final String presentationToken, final String commands) {
        super(presentationToken, null);
        this.commands = commands;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Adds commands to the base JSON. If commands is null, org.json's put removes the key
        // instead of storing it.
        return super.toJson().put("commands", commands);
    }
}
