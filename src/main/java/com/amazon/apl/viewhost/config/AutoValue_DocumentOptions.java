/*
 * Implements the DocumentOptions value type as an immutable holder for eight settings: extension
 * grant callback, extension registrar, extension flags, telemetry provider, metrics options,
 * embedded document factory, fatal-error callback and free-form properties. A caller fills a
 * Builder through chained setters, and build() passes every collected value to the private
 * constructor, which stores them unchanged. The getters return those stored references, and
 * equals, hashCode and toString each cover all eight fields in the same fixed order. No field is
 * validated, so any of them may be null.
 */
package com.amazon.apl.viewhost.config;

import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.apl.android.ExtensionMediator;
import com.amazon.apl.android.dependencies.IUserPerceivedFatalCallback;
import com.amazon.apl.android.metrics.MetricsOptions;
import com.amazon.apl.android.providers.ITelemetryProvider;

import java.util.Map;

/**
 * Only Builder.build() can create instances, because the constructor is private, so every
 * DocumentOptions built through this builder is of this class.
 */
final class AutoValue_DocumentOptions extends DocumentOptions {

    private final ExtensionMediator.IExtensionGrantRequestCallback extensionGrantRequestCallback;
    private final ExtensionRegistrar extensionRegistrar;
    /**
     * Both maps are stored as the same objects that were given to the builder, so later changes to
     * a caller's map show through the getter and also change equals and hashCode results.
     */
    private final Map<String, Object> extensionFlags;
    private final ITelemetryProvider telemetryProvider;
    private final MetricsOptions metricsOptions;
    private final EmbeddedDocumentFactory embeddedDocumentFactory;
    private final IUserPerceivedFatalCallback userPerceivedFatalCallback;
    private final Map<String, Object> properties;

    /**
     * The parameter order must match the argument order in Builder.build(); swapping two
     * parameters of the same type, such as the two maps, would compile but silently exchange them.
     */
    private AutoValue_DocumentOptions(ExtensionMediator.IExtensionGrantRequestCallback extensionGrantRequestCallback, ExtensionRegistrar extensionRegistrar, Map<String, Object> extensionFlags, ITelemetryProvider telemetryProvider, MetricsOptions metricsOptions, EmbeddedDocumentFactory embeddedDocumentFactory, IUserPerceivedFatalCallback userPerceivedFatalCallback, Map<String, Object> properties) {
        this.extensionGrantRequestCallback = extensionGrantRequestCallback;
        this.extensionRegistrar = extensionRegistrar;
        this.extensionFlags = extensionFlags;
        this.telemetryProvider = telemetryProvider;
        this.metricsOptions = metricsOptions;
        this.embeddedDocumentFactory = embeddedDocumentFactory;
        this.userPerceivedFatalCallback = userPerceivedFatalCallback;
        this.properties = properties;
    }

    /**
     * Each getter returns the stored field directly, including null when the builder setter was
     * never called.
     */
    @Override
    public ExtensionMediator.IExtensionGrantRequestCallback getExtensionGrantRequestCallback() {
        return extensionGrantRequestCallback;
    }

    @Override
    public ExtensionRegistrar getExtensionRegistrar() {
        return extensionRegistrar;
    }

    @Override
    public Map<String, Object> getExtensionFlags() {
        return extensionFlags;
    }

    @Override
    public ITelemetryProvider getTelemetryProvider() {
        return telemetryProvider;
    }

    @Override
    public MetricsOptions getMetricsOptions() {
        return metricsOptions;
    }

    @Override
    public EmbeddedDocumentFactory getEmbeddedDocumentFactory() {
        return embeddedDocumentFactory;
    }

    @Override
    public IUserPerceivedFatalCallback getUserPerceivedFatalCallback() {
        return userPerceivedFatalCallback;
    }

    @Override
    public Map<String, Object> getProperties() {
        return properties;
    }

    /**
     * Null fields print as "null" through string concatenation, and each map prints using its own
     * toString.
     */
    @Override
    public String toString() {
        return "DocumentOptions{"
                + "extensionGrantRequestCallback=" + extensionGrantRequestCallback + ", "
                + "extensionRegistrar=" + extensionRegistrar + ", "
                + "extensionFlags=" + extensionFlags + ", "
                + "telemetryProvider=" + telemetryProvider + ", "
                + "metricsOptions=" + metricsOptions + ", "
                + "embeddedDocumentFactory=" + embeddedDocumentFactory + ", "
                + "userPerceivedFatalCallback=" + userPerceivedFatalCallback + ", "
                + "properties=" + properties
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Comparison is against any DocumentOptions, not only this class, and reads the other side
        // through its getters so that other implementations compare by value too.
        if (o instanceof DocumentOptions) {
            DocumentOptions that = (DocumentOptions) o;
            // Each field is compared null-safely: two nulls match, while a null against a non-null
            // value fails the whole comparison.
            return (this.extensionGrantRequestCallback == null ? that.getExtensionGrantRequestCallback() == null : this.extensionGrantRequestCallback.equals(that.getExtensionGrantRequestCallback()))
                    && (this.extensionRegistrar == null ? that.getExtensionRegistrar() == null : this.extensionRegistrar.equals(that.getExtensionRegistrar()))
                    && (this.extensionFlags == null ? that.getExtensionFlags() == null : this.extensionFlags.equals(that.getExtensionFlags()))
                    && (this.telemetryProvider == null ? that.getTelemetryProvider() == null : this.telemetryProvider.equals(that.getTelemetryProvider()))
                    && (this.metricsOptions == null ? that.getMetricsOptions() == null : this.metricsOptions.equals(that.getMetricsOptions()))
                    && (this.embeddedDocumentFactory == null ? that.getEmbeddedDocumentFactory() == null : this.embeddedDocumentFactory.equals(that.getEmbeddedDocumentFactory()))
                    && (this.userPerceivedFatalCallback == null ? that.getUserPerceivedFatalCallback() == null : this.userPerceivedFatalCallback.equals(that.getUserPerceivedFatalCallback()))
                    && (this.properties == null ? that.getProperties() == null : this.properties.equals(that.getProperties()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash folds in fields one at a time by multiplying by 1000003 and then XOR-ing in the
        // field's hash, with 0 for null; int overflow simply wraps around. With every field null
        // the result is 1000003 raised to the eighth power, wrapped to 32 bits. Objects that are
        // equal under equals always get the same hash, because both methods use the same eight
        // fields.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (extensionGrantRequestCallback == null) ? 0 : this.extensionGrantRequestCallback.hashCode();
        h$ *= 1000003;
        h$ ^= (extensionRegistrar == null) ? 0 : this.extensionRegistrar.hashCode();
        h$ *= 1000003;
        h$ ^= (extensionFlags == null) ? 0 : this.extensionFlags.hashCode();
        h$ *= 1000003;
        h$ ^= (telemetryProvider == null) ? 0 : this.telemetryProvider.hashCode();
        h$ *= 1000003;
        h$ ^= (metricsOptions == null) ? 0 : this.metricsOptions.hashCode();
        h$ *= 1000003;
        h$ ^= (embeddedDocumentFactory == null) ? 0 : this.embeddedDocumentFactory.hashCode();
        h$ *= 1000003;
        h$ ^= (userPerceivedFatalCallback == null) ? 0 : this.userPerceivedFatalCallback.hashCode();
        h$ *= 1000003;
        h$ ^= (properties == null) ? 0 : this.properties.hashCode();
        return h$;
    }

    /**
     * Mutable and not synchronized: each setter overwrites one field and returns this so calls can
     * be chained. Fields that are never set stay null, because no defaults are applied.
     */
    public static final class Builder extends DocumentOptions.Builder {
        private ExtensionMediator.IExtensionGrantRequestCallback extensionGrantRequestCallback;
        private ExtensionRegistrar extensionRegistrar;
        private Map<String, Object> extensionFlags;
        private ITelemetryProvider telemetryProvider;
        private MetricsOptions metricsOptions;
        private EmbeddedDocumentFactory embeddedDocumentFactory;
        private IUserPerceivedFatalCallback userPerceivedFatalCallback;
        private Map<String, Object> properties;

        @Override
        public DocumentOptions.Builder extensionGrantRequestCallback(ExtensionMediator.IExtensionGrantRequestCallback extensionGrantRequestCallback) {
            this.extensionGrantRequestCallback = extensionGrantRequestCallback;
            return this;
        }

        @Override
        public DocumentOptions.Builder extensionRegistrar(ExtensionRegistrar extensionRegistrar) {
            this.extensionRegistrar = extensionRegistrar;
            return this;
        }

        @Override
        public DocumentOptions.Builder extensionFlags(Map<String, Object> extensionFlags) {
            this.extensionFlags = extensionFlags;
            return this;
        }

        @Override
        public DocumentOptions.Builder telemetryProvider(ITelemetryProvider telemetryProvider) {
            this.telemetryProvider = telemetryProvider;
            return this;
        }

        @Override
        public DocumentOptions.Builder metricsOptions(MetricsOptions metricsOptions) {
            this.metricsOptions = metricsOptions;
            return this;
        }

        @Override
        public DocumentOptions.Builder embeddedDocumentFactory(EmbeddedDocumentFactory embeddedDocumentFactory) {
            this.embeddedDocumentFactory = embeddedDocumentFactory;
            return this;
        }

        @Override
        public DocumentOptions.Builder userPerceivedFatalCallback(IUserPerceivedFatalCallback userPerceivedFatalCallback) {
            this.userPerceivedFatalCallback = userPerceivedFatalCallback;
            return this;
        }

        /**
         * Calling a setter again replaces the earlier value; it does not merge the maps.
         */
        @Override
        public DocumentOptions.Builder properties(Map<String, Object> properties) {
            this.properties = properties;
            return this;
        }

        /**
         * Builds an instance from the builder's current values without checking that any field was
         * set. The builder can be reused: later setter calls do not change objects that were
         * already built, except through a shared map that was passed in.
         */
        @Override
        public DocumentOptions build() {
            return new AutoValue_DocumentOptions(
                    this.extensionGrantRequestCallback,
                    this.extensionRegistrar,
                    this.extensionFlags,
                    this.telemetryProvider,
                    this.metricsOptions,
                    this.embeddedDocumentFactory,
                    this.userPerceivedFatalCallback,
                    this.properties);
        }
    }

}
