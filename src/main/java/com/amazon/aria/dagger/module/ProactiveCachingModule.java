/*
 * Builds the chain used to fetch and prepare content ahead of time. NetworkRequestFactory and
 * ImportTracker feed two response converters, one for raw bytes and one for strings, and each is
 * registered on a ContentRetriever running on DefaultSequentialExecutor. The byte retriever feeds
 * ProactiveCacheLoader, which CachingPackageLoader wraps with the package cache and metrics. The
 * byte retriever and that package loader then go into a ViewhostConfig, from which a Viewhost is
 * created. Links between methods rely on matching @Named strings, so renaming a qualifier on one
 * side breaks resolution unless every consumer changes too. Lombok's @NonNull parameters throw
 * NullPointerException on null input before any object is built.
 */
package com.amazon.aria.dagger.module;

import android.content.Context;
import android.net.Uri;

import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.apl.android.content.CachingPackageLoader;
import com.amazon.apl.android.content.ContentRetriever;
import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.dependencies.IPackageCache;
import com.amazon.apl.android.dependencies.IPackageLoader;
import com.amazon.apl.android.utils.PackagePathResolver;
import com.amazon.apl.viewhost.Viewhost;
import com.amazon.apl.viewhost.config.ViewhostConfig;
import com.amazon.apl.viewhost.message.MessageHandler;
import com.amazon.aria.conversationalstate.EndpointStateProvider;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.network.DefaultSequentialExecutor;
import com.amazon.aria.network.ImportTracker;
import com.amazon.aria.network.NetworkRequestFactory;
import com.amazon.aria.network.ProactiveCacheLoader;
import com.amazon.aria.network.RawBytesResponseConverter;
import com.amazon.aria.network.ToStringResponseConverter;
import com.amazon.aria.settings.AriaConfiguration;

import dagger.Provides;

import javax.inject.Named;

import lombok.NonNull;

public class ProactiveCachingModule {

    @Provides
    @Named("ContentRetrieverForProactiveCaching")
    public IContentRetriever<Uri, byte[]> provideProactiveContentRetriever(
            final Context context,
            final RawBytesResponseConverter handler,
            final DefaultSequentialExecutor executor) {
        // The result of the chained addRequestHandler call is what gets provided, so the converter
        // is registered before any consumer sees the retriever.
        return new ContentRetriever<>(executor).addRequestHandler(handler);
    }

    /**
     * Same construction as the byte retriever, but the string converter produces String responses.
     */
    @Provides
    @Named("ContentRetrieverForProactiveCachingAvg")
    public IContentRetriever<Uri, String> provideProactiveStringRetriever(
            final Context context,
            final ToStringResponseConverter toStringRequestHandler,
            final DefaultSequentialExecutor executor) {
        return new ContentRetriever<>(executor).addRequestHandler(toStringRequestHandler);
    }

    /**
     * The package loader that the Viewhost config receives under this name.
     */
    @Provides
    @Named("PackageLoaderForProactiveCaching")
    public IPackageLoader providePackageLoader(
        @NonNull final IPackageCache packageCache,
        @NonNull final ProactiveCacheLoader proactiveCachePackageLoader,
        @NonNull final AbstractAriaMetrics telemetryProvider) {
        // The constructor takes the loader first, then the cache and metrics, which is a different
        // order from this method's parameters.
        return new CachingPackageLoader(proactiveCachePackageLoader, packageCache, telemetryProvider);
    }

    /**
     * Only the byte retriever is used for package loading; the string retriever is not involved
     * here.
     */
    @Provides
    public ProactiveCacheLoader provideProactivePackageLoader(
            @NonNull final Context context,
            @Named("ContentRetrieverForProactiveCaching") @NonNull
            final IContentRetriever<Uri, byte[]> contentRetrieverPackage,
            @NonNull final AriaConfiguration ariaConfiguration,
            @NonNull final PackagePathResolver packagePathResolver,
            @NonNull final EndpointStateProvider entitlementStatusProvider) {
        // The endpoint-state provider is passed last, after the configuration and the path
        // resolver.
        return new ProactiveCacheLoader(
                context,
                contentRetrieverPackage,
                ariaConfiguration,
                packagePathResolver, entitlementStatusProvider);
    }

    /**
     * Both converters are built from the same NetworkRequestFactory and ImportTracker types, so
     * they send requests the same way and differ only in how responses are converted.
     */
    @Provides
    public RawBytesResponseConverter provideProactiveRequestHandler(
            @NonNull final NetworkRequestFactory clientWrapper,
            @NonNull final ImportTracker importTracker) {
        return new RawBytesResponseConverter(clientWrapper, importTracker);
    }

    @Provides
    public ToStringResponseConverter provideProactiveStringRequestHandler(@NonNull final NetworkRequestFactory clientWrapper,
                                                                          @NonNull final ImportTracker importTracker) {
        return new ToStringResponseConverter(clientWrapper, importTracker);
    }

    @Provides
    @Named("getViewHostForProactiveContentPreparation")
    public Viewhost provideProactiveViewhost(@Named("ViewHostConfigForProactiveContentPreparation") @NonNull
                                        final ViewhostConfig viewhostConfig) {
        // Each call creates a new Viewhost from the named config.
        return Viewhost.create(viewhostConfig);
    }

    @Provides
    @Named("ViewHostConfigForProactiveContentPreparation")
    public ViewhostConfig provideProactiveViewhostConfig(
            @NonNull final MessageHandler messageHandler,
            @NonNull final ExtensionRegistrar extensionRegistrar,
            @Named("ContentRetrieverForProactiveCaching") @NonNull final IContentRetriever<Uri, byte[]> iContentRetriever,
            @Named("PackageLoaderForProactiveCaching") @NonNull final IPackageLoader iPackageLoader) {

        // Builder method names are case-sensitive and follow the builder's API, which is why they
        // start with capitals here.
        return ViewhostConfig.builder()
                .messageHandler(messageHandler)
                .extensionRegistrar(extensionRegistrar)
                .IContentRetriever(iContentRetriever)
                .IPackageLoader(iPackageLoader)
                .build();
    }

}
