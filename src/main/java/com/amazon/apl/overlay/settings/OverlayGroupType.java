package com.amazon.apl.overlay.settings;

/**
 * Type of overlay group.
 */
public enum OverlayGroupType {
    /**
     * Every overlay settings instance carries exactly one of these groups.
     */
    NOTIFICATIONS,
    SWIM_OR_PARTIAL
}
