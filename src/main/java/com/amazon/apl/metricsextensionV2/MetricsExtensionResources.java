/*
 * Holds no state and no code outside it can create one.
 */
package com.amazon.apl.metricsextensionV2;

public final class MetricsExtensionResources {

    private MetricsExtensionResources() {
        // no-op
    }
}
