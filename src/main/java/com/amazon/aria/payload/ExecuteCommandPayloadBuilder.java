package com.amazon.aria.payload;

import lombok.Generated;

public class ExecuteCommandPayloadBuilder {
    public String presentationToken;
    public String commands;

    @Generated
    public ExecuteCommandPayloadBuilder() {
    }

    @Override
    public final String toString() {
        return "ExecuteCommandPayload.ExecuteCommandPayloadBuilder(presentationToken=" + this.presentationToken + ", presentationUri=null, commands=" + this.commands + ")";
    }
}
