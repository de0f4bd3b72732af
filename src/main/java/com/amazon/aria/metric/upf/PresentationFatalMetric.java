package com.amazon.aria.metric.upf;

/**
 * Descriptions of the user-perceived fatals the app reports, and the description of a success.
 */
public final class PresentationFatalMetric {
    public static final String appName = "Aria";
    public static final String FATAL_METRIC = "Failed to start rendering";
    public static final String LOADING_OVERLAY = "Failed to remove the loading overlay";
    public static final String NULL_DIRECTIVE = "No directive in the intent";
    public static final String RENDER_DOCUMENT_FAILED = "Failed to handle the RenderDocument directive";
    public static final String SKILL_LAUNCH_BLOCKED = "Skill launch blocked";

    private PresentationFatalMetric() {
    }
}
