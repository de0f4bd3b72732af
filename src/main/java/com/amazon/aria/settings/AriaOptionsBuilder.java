package com.amazon.aria.settings;

import lombok.Generated;

public class AriaOptionsBuilder {
    @Generated
    public AriaOptionsBuilder() {
    }

    @Override
    public final String toString() {
        return "AriaOptions.AriaOptionsBuilder(disabledImmersiveExperience=false, connectToDSPM$value=false)";
    }
}
