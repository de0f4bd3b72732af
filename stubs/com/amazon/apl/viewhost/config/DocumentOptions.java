// Stand-in for the view library's DocumentOptions: per-document extension grants, registrar and
// flags, telemetry and properties. AutoValue_DocumentOptions (present) implements it.
package com.amazon.apl.viewhost.config;

import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.apl.android.ExtensionMediator;
import com.amazon.apl.android.dependencies.IUserPerceivedFatalCallback;
import com.amazon.apl.android.metrics.MetricsOptions;
import com.amazon.apl.android.providers.ITelemetryProvider;

import java.util.Map;

public abstract class DocumentOptions {

    public abstract ExtensionMediator.IExtensionGrantRequestCallback getExtensionGrantRequestCallback();
    public abstract ExtensionRegistrar getExtensionRegistrar();
    public abstract Map<String, Object> getExtensionFlags();
    public abstract ITelemetryProvider getTelemetryProvider();
    public abstract MetricsOptions getMetricsOptions();
    public abstract EmbeddedDocumentFactory getEmbeddedDocumentFactory();
    public abstract IUserPerceivedFatalCallback getUserPerceivedFatalCallback();
    public abstract Map<String, Object> getProperties();

    public static Builder builder() {
        return new AutoValue_DocumentOptions.Builder();
    }

    public abstract static class Builder {
        public abstract Builder extensionGrantRequestCallback(
                ExtensionMediator.IExtensionGrantRequestCallback extensionGrantRequestCallback);
        public abstract Builder extensionRegistrar(ExtensionRegistrar extensionRegistrar);
        public abstract Builder extensionFlags(Map<String, Object> extensionFlags);
        public abstract Builder telemetryProvider(ITelemetryProvider telemetryProvider);
        public abstract Builder metricsOptions(MetricsOptions metricsOptions);
        public abstract Builder embeddedDocumentFactory(EmbeddedDocumentFactory embeddedDocumentFactory);
        public abstract Builder userPerceivedFatalCallback(IUserPerceivedFatalCallback userPerceivedFatalCallback);
        public abstract Builder properties(Map<String, Object> properties);
        public abstract DocumentOptions build();
    }
}
