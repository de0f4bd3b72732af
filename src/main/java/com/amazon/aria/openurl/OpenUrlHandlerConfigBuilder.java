package com.amazon.aria.openurl;

import amazon.speech.simclient.directive.SimClientUtils;

import java.util.ArrayList;

import lombok.Generated;

/**
 * Builder holding the configuration for the OpenUrlHandler
 */
public class OpenUrlHandlerConfigBuilder {
    public ArrayList<String> deeplinkingApps;
    public ArrayList<String> allowedClients;
    public String skillId;
    public boolean customSchemeEnabled;
    public String interactionLabelPrefix;

    @Generated
    public OpenUrlHandlerConfigBuilder() {
    }

    @Override
    public final String toString() {
        return SimClientUtils.appendTwoStrings(new StringBuilder("OpenUrlHandlerConfig.OpenUrlHandlerConfigBuilder(deeplinkingAppsList=")
                .append(this.deeplinkingApps).append(", allowedListedClients=").append(this.allowedClients)
                .append(", skillId=").append(this.skillId).append(", isCustomSchemeEnabled=").append(this.customSchemeEnabled)
                .append(", interactionLabelPrefix="), this.interactionLabelPrefix, ")");
    }
}
