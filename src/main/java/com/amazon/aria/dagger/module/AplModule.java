package com.amazon.aria.dagger.module;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.amazon.apl.android.APLOptions;
import com.amazon.apl.android.RootConfig;
import com.amazon.apl.android.audio.RuntimeAudioPlayerFactory;
import com.amazon.apl.android.content.CachingPackageLoader;
import com.amazon.apl.android.content.ContentRetriever;
import com.amazon.apl.android.content.LocalContentRequestHandler;
import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.dependencies.IOpenUrlCallback;
import com.amazon.apl.android.dependencies.IPackageCache;
import com.amazon.apl.android.dependencies.IPackageLoader;
import com.amazon.apl.android.dependencies.impl.OpenUrlCallback;
import com.amazon.apl.android.media.RuntimeMediaPlayerFactory;
import com.amazon.apl.android.providers.AbstractMediaPlayerProvider;
import com.amazon.apl.android.providers.IImageLoaderProvider;
import com.amazon.apl.android.providers.ILocalTimeOffsetProvider;
import com.amazon.apl.android.utils.PackagePathResolver;
import com.amazon.apl.enums.RootProperty;
import com.amazon.apl.viewhost.Viewhost;
import com.amazon.aria.controller.TimeoutController;
import com.amazon.aria.conversationalstate.EndpointStateProvider;
import com.amazon.aria.conversationalstate.SimController;
import com.amazon.aria.conversationalstate.TtsPlayerProvider;
import com.amazon.aria.content.JsonContentDataRetriever;
import com.amazon.aria.device.DeviceProperties;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.network.ByteContentRequestHandler;
import com.amazon.aria.network.BytesResponseConverter;
import com.amazon.aria.network.CachedPackageLoader;
import com.amazon.aria.network.DefaultSequentialExecutor;
import com.amazon.aria.network.StringResponseConverter;
import com.amazon.aria.openurl.AriaOpenUrlCallback;
import com.amazon.aria.settings.AriaConfiguration;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import dagger.Provides;

import java.util.Objects;

import javax.inject.Named;

import lombok.NonNull;

/**
 * Dagger provider methods for the APL runtime: options builder, player factories, content
 * retrievers, open-URL callback, package loader and root config. Nothing is cached in this class.
 */
public class AplModule {

  /**
   * Provides an APLOptions.Builder.
   *
   * @param openUrlCallback          The IOpenUrlCallback used to handle open URL requests.
   * @param simController            The SimController used for visual context, send event and
   *                                 data source callbacks.
   * @param timeoutController        The TimeoutController used as the screen lock listener.
   * @param imageLoaderProvider      The ImageLoaderProvider used to provide image loading
   *                                 services.
   * @param metricsService           The AbstractAriaMetrics instance used as telemetry provider.
   * @param contentDataRetriever     The JsonContentDataRetriever used to retrieve content data.
   * @param contentRetriever         The IContentRetriever used to retrieve AVG content.
   * @param contentRetrieverForRive  The IContentRetriever used to retrieve Rive content (byte[]).
   * @param packageLoader            The IPackageLoader used to load packages.
   * @param viewhost                 The Viewhost used for document preparation.
   * @param localTimeOffsetProvider  The ILocalTimeOffsetProvider used to provide local time offset.
   *
   * @return A configured APLOptions.Builder instance.
   */
  @Provides
  public APLOptions.Builder buildAplOptions(
      IOpenUrlCallback openUrlCallback,
      SimController simController,
      TimeoutController timeoutController,
      IImageLoaderProvider imageLoaderProvider,
      AbstractAriaMetrics metricsService,
      JsonContentDataRetriever contentDataRetriever,
      IContentRetriever<Uri, String> contentRetriever,
      @Named("ContentRetrieverForRiveFiles") IContentRetriever<Uri, byte[]> contentRetrieverForRive,
      IPackageLoader packageLoader,
      @Named("getViewHostForDocumentPreparation") Viewhost viewhost,
      ILocalTimeOffsetProvider localTimeOffsetProvider) {

    // The one SimController instance fills five roles: visual context, data source context, send
    // event, data source error and data source fetch callbacks. Replacing it changes all five at
    // once.
    APLOptions.Builder aplOptions = APLOptions.builder()
        .openUrlCallback(openUrlCallback)
        .screenLockListener(timeoutController)
        .imageProvider(imageLoaderProvider)
        .telemetryProvider(metricsService)
        .contentDataRetriever(contentDataRetriever)
        .avgRetriever(contentRetriever)
        .riveResourceRetriever(contentRetrieverForRive)
        .visualContextListener(simController)
        .dataSourceContextListener(simController)
        .sendEventCallbackV2(simController)
        .dataSourceErrorCallback(simController)
        .dataSourceFetchCallback(simController)
        .viewhost(viewhost)
        .packageLoader(packageLoader)
        .localTimeOffsetProvider(localTimeOffsetProvider);

    // Configure Rive renderer type if one is mapped for the device's config type
    String configType = DeviceProperties.getConfigType();
    // The cast requires every value in skillRendererTypes to be an APLOptions.RiveRendererType;
    // any other value type throws ClassCastException here. A config type with no entry gives null.
    APLOptions.RiveRendererType renderer =
        (APLOptions.RiveRendererType) AriaConfiguration.skillRendererTypes.get(configType);
    // With no mapping the builder keeps whatever renderer type it defaults to.
    if (renderer != null) {
      aplOptions.riveRendererType(renderer);
    }

    // The builder is returned unbuilt, so callers still call build() and may set further options
    // first.
    return aplOptions;
  }

  /**
   * Provides an RuntimeAudioPlayerFactory.
   * @param ttsPlayerProvider The TtsPlayerProvider backing the factory.
   * @return A RuntimeAudioPlayerFactory.
   */
  @Provides
  public RuntimeAudioPlayerFactory provideRuntimeAudioPlayerFactory(
          @NonNull TtsPlayerProvider ttsPlayerProvider) {
    return new RuntimeAudioPlayerFactory(ttsPlayerProvider);
  }

  /**
   * Provides an IContentRetriever for String content.
   *
   * @param context                 The application context.
   * @param networkRequestHandler   The StringResponseConverter used to handle network requests.
   * @param aplSequentialExecutor   The DefaultSequentialExecutor used for network executions.
   * @return                        An IContentRetriever for String content.
   */
  @Provides
  public IContentRetriever<Uri, String> provideContentRetriever(
      Context context,
      StringResponseConverter networkRequestHandler,
      DefaultSequentialExecutor aplSequentialExecutor) {
    // Handles both network URIs, through the string converter, and content-resolver URIs, through
    // LocalContentRequestHandler.
    return new ContentRetriever<>(aplSequentialExecutor)
        .addRequestHandler(networkRequestHandler)
        .addRequestHandler(new LocalContentRequestHandler<>(context.getContentResolver()));
  }

  /**
   * Provides an IContentRetriever for Rive content (byte[]).
   *
   * @param context                 The application context.
   * @param networkRequestHandler   The BytesResponseConverter used to handle network requests.
   * @param aplSequentialExecutor   The DefaultSequentialExecutor used for network executions.
   * @return                        An IContentRetriever for Rive content (byte[]).
   */
  @Provides
  @Named("ContentRetrieverForRiveFiles")
  public IContentRetriever<Uri, byte[]> provideRiveContentRetriever(
      Context context,
      BytesResponseConverter networkRequestHandler,
      DefaultSequentialExecutor aplSequentialExecutor) {
    // No local content-resolver handler is registered for Rive files, unlike the other two
    // retrievers.
    return new ContentRetriever<>(aplSequentialExecutor)
        .addRequestHandler(networkRequestHandler);
  }

  /**
   * Provides an IContentRetriever for byte[] content, used outside of rive file fetching.
   *
   * @param context                 The application context.
   * @param networkRequestHandler   The BytesResponseConverter used to handle network requests.
   * @param aplSequentialExecutor   The DefaultSequentialExecutor used for network executions.
   * @return                        An IContentRetriever for byte[] content.
   */
  @Provides
  public IContentRetriever<Uri, byte[]> provideFileContentRetriever(
      Context context,
      BytesResponseConverter networkRequestHandler,
      DefaultSequentialExecutor aplSequentialExecutor) {
    // This is the unqualified byte[] binding, so unqualified IContentRetriever<Uri, byte[]>
    // parameters, such as the package loader's below, receive it. ByteContentRequestHandler adds
    // content-resolver URIs.
    return new ContentRetriever<>(aplSequentialExecutor)
        .addRequestHandler(networkRequestHandler)
        .addRequestHandler(new ByteContentRequestHandler(context.getContentResolver()));
  }

  /**
   * Provides an RuntimeMediaPlayerFactory.
   * @param mediaPlayerProvider The media player provider backing the factory.
   * @return A RuntimeMediaPlayerFactory.
   */
  @Provides
  public RuntimeMediaPlayerFactory provideRuntimeMediaPlayerFactory(
      @NonNull AbstractMediaPlayerProvider<SimpleExoPlayerView> mediaPlayerProvider) {
    return new RuntimeMediaPlayerFactory(mediaPlayerProvider);
  }

  /**
   * Provides an IOpenUrlCallback.
   *
   * @param context                  The application context.
   * @param metricsService           The AbstractAriaMetrics instance used for telemetry collection.
   * @param ariaConfiguration        The AriaConfiguration instance.
   *
   * @return                         An IOpenUrlCallback instance configured based on the build.
   */
  @Provides
  public IOpenUrlCallback provideOpenUrlCallback(
      Context context,
      AbstractAriaMetrics metricsService,
      AriaConfiguration ariaConfiguration) {
    // The system property is read once and stored in the static
    // DeviceProperties.buildConfiguration, which other providers also read and may fill first.
    if (DeviceProperties.buildConfiguration == null) {
      DeviceProperties.buildConfiguration = DeviceProperties
          .getSystemProperty("ro.build.configuration");
    }

    // equalsIgnoreCase on the literal returns false when the field is still null, so a null
    // property selects the library callback unless the device is a TV.
    boolean isAriaBuild = "knightfamily".equalsIgnoreCase(DeviceProperties.buildConfiguration);

    // Either a matching build configuration or a TV device selects AriaOpenUrlCallback; every
    // other device gets the library's OpenUrlCallback.
    return (isAriaBuild || DeviceProperties.isTvDevice(context)) ? new AriaOpenUrlCallback(context,
        metricsService, ariaConfiguration) : new OpenUrlCallback(context);
  }

  /**
   * Provides an IPackageLoader with a caching mechanism.
   *
   * @param context                   The application context.
   * @param packageCache              The IPackageCache used for caching packages.
   * @param contentRetrieverPackage   The IContentRetriever used for retrieving packages.
   * @param telemetryProvider         The AbstractAriaMetrics used for recording metrics.
   * @param packagePathResolver       The PackagePathResolver used to resolve package paths.
   * @param entitlementStatusProvider The EndpointStateProvider used to check entitlement status.
   *
   * @return                          An IPackageLoader with caching.
   */
  @Provides
  public IPackageLoader provideCachingPackageLoader(
      @NonNull Context context,
      @NonNull IPackageCache packageCache,
      @NonNull IContentRetriever<Uri, byte[]> contentRetrieverPackage,
      @NonNull AbstractAriaMetrics telemetryProvider,
      @NonNull PackagePathResolver packagePathResolver,
      @NonNull EndpointStateProvider entitlementStatusProvider) {

    // The outer CachingPackageLoader gets the package cache and telemetry; the inner
    // CachedPackageLoader fetches with the byte[] retriever, path resolver and entitlement
    // provider.
    return new CachingPackageLoader(new CachedPackageLoader(context,
        contentRetrieverPackage,
        packagePathResolver,
        entitlementStatusProvider),
        packageCache,
        telemetryProvider);
  }

  /**
   * Builds the root config: agent name and version from BUILD_VERSION, two dynamic data sources,
   * interaction tracking on, and open-URL allowed only when the checked package is installed.
   */
  @Provides
  public RootConfig provideRootConfig(Context context) {
    final String BUILD_VERSION = "1.0-core";
    // Stays true unless the package lookup throws NameNotFoundException.
    boolean isCloud9Available = true;

    try {
      // This check sits inside the try, but the NullPointerException it throws is not caught by
      // the NameNotFoundException handler and reaches the caller.
      Objects.requireNonNull(context, "context is marked non-null but is null");
      context.getPackageManager().getPackageInfo("com.amazon.cloud9",
          PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException e) {
      isCloud9Available = false;
    }

    // "1.0-core" splits into ["1.0", "core"], giving agent("1.0", "core"). The constant must keep
    // at least one hyphen, or versionParts[1] throws ArrayIndexOutOfBoundsException; text after a
    // second hyphen is dropped.
    String[] versionParts = BUILD_VERSION.split("-");
    return RootConfig.create(context)
        .agent(versionParts[0], versionParts[1])
        .registerDataSource("dynamicIndexList")
        .registerDataSource("dynamicTokenList")
        .allowOpenUrl(isCloud9Available)
        .set(RootProperty.kAllowInteractionTracking, true)
        .set(RootProperty.kTapOrScrollTimeout, 50);
  }
}
