/*
 * Builds the object graph behind the APL viewhost. A NetworkRequestFactory and an ImportTracker
 * feed String and byte[] response converters, which back ContentRetrievers running on a
 * DefaultSequentialExecutor. The String retriever, a caching package loader, the message handler,
 * the extension registrar and the default DocumentOptions are then combined into a ViewhostConfig.
 * Two named Viewhost instances are created from that config, one for document preparation and one
 * for NPS rendering. Each is paired with a DocumentManager inside a ViewhostDocumentController.
 */
package com.amazon.aria.dagger.module;

import android.content.Context;
import android.net.Uri;

import com.amazon.alexaext.DiscoveryExtensionsProvider;
import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.alexaext.IExtensionProvider;
import com.amazon.apl.DocumentManager;
import com.amazon.apl.android.content.CachingPackageLoader;
import com.amazon.apl.android.content.ContentRetriever;
import com.amazon.apl.android.content.LocalContentRequestHandler;
import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.dependencies.IOpenUrlCallback;
import com.amazon.apl.android.dependencies.IPackageCache;
import com.amazon.apl.android.dependencies.IPackageLoader;
import com.amazon.apl.android.dependencies.impl.OpenUrlCallback;
import com.amazon.apl.android.utils.PackagePathResolver;
import com.amazon.apl.enums.RootProperty;
import com.amazon.apl.viewhost.PreparedDocument;
import com.amazon.apl.viewhost.Viewhost;
import com.amazon.apl.viewhost.config.DocumentOptions;
import com.amazon.apl.viewhost.config.ViewhostConfig;
import com.amazon.apl.viewhost.message.MessageHandler;
import com.amazon.aria.ViewhostDocumentController;
import com.amazon.aria.conversationalstate.EndpointStateProvider;
import com.amazon.aria.device.DeviceProperties;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.network.BytesResponseConverter;
import com.amazon.aria.network.CachedPackageLoader;
import com.amazon.aria.network.DefaultSequentialExecutor;
import com.amazon.aria.network.ImportTracker;
import com.amazon.aria.network.NetworkRequestFactory;
import com.amazon.aria.network.StringResponseConverter;
import com.amazon.aria.openurl.ActivityUrlHandler;
import com.amazon.aria.openurl.AriaOpenUrlCallback;
import com.amazon.aria.openurl.OpenUrlMetrics;
import com.amazon.aria.openurl.ViewOrShareUrlHandler;
import com.amazon.aria.settings.AriaConfiguration;
import com.amazon.aria.utils.ContextClientWrapper;
import com.amazon.aria.utils.ContextDisplayManager;
import com.amazon.aria.utils.EventClientWrapper;
import com.amazon.aria.utils.OpenUrlDispatcher;
import com.amazon.aria.viewhost.ViewHostMessageHandler;

import dagger.Provides;

import java.util.Objects;

import java.util.HashMap;

import javax.inject.Named;

import lombok.NonNull;

import g2.p_2;

public class ViewhostModule {

  /**
   * A ContentRetriever function used to fetch Strings from network and local sources.
   *
   * @param context The Application context.
   * @param requestHandler The function that handles performing the network operation
   *                       through the supplied executor service.
   * @param networkExecutor The sequential executor service used to execute network requests.
   * @return The new ContentRetriever of type String.
   */
  @Provides
  public IContentRetriever<Uri, String> provideContentRetriever(@NonNull Context context,
      @NonNull StringResponseConverter requestHandler,
      @NonNull DefaultSequentialExecutor networkExecutor) {
    // Registers the network converter first, then a handler over the context's content resolver. A
    // new retriever is built on each call, and this is the retriever provideViewhostConfig
    // installs.
    return new ContentRetriever<>(networkExecutor)
        .addRequestHandler(requestHandler)
        .addRequestHandler(new LocalContentRequestHandler<>(context.getContentResolver()));
  }

  /**
   * A ContentRetriever function used to fetch byte arrays from network sources.
   *
   * @param context                 The application context.
   * @param networkRequestHandler   The BytesResponseConverter used to handle network requests.
   * @param aplSequentialExecutor   The DefaultSequentialExecutor used for network executions.
   * @return                        An IContentRetriever for byte[] content.
   */
  @Provides
  public IContentRetriever<Uri, byte[]> provideRiveContentRetriever(
      Context context,
      BytesResponseConverter networkRequestHandler,
      DefaultSequentialExecutor aplSequentialExecutor) {
    // Unlike the String retriever, this one has only the network converter registered, so no
    // content-resolver handler is present.
    return new ContentRetriever<>(aplSequentialExecutor)
        .addRequestHandler(networkRequestHandler);
  }

  @Provides
  public IExtensionProvider provideExtensionProvider(@NonNull Context context) {
    Objects.requireNonNull(context, "context is marked non-null but is null");
    IExtensionProvider discoveryExtensionsProvider = new DiscoveryExtensionsProvider(context);
    return discoveryExtensionsProvider;
  }

  @Provides
  public DocumentOptions provideDocumentOptions(@NonNull AbstractAriaMetrics telemetryProvider) {
    // Like the other checks in this module, this throws NullPointerException with the given
    // message before anything is built.
    Objects.requireNonNull(telemetryProvider, "telemetryProvider is marked non-null but is null");
    // The properties are built from a single pair, "inflateOnMainThread" mapped to TRUE. They
    // become part of the defaults that provideViewhostConfig installs through
    // defaultDocumentOptions.
    p_2 documentProperties =
        p_2.e(new Object[]{"inflateOnMainThread", Boolean.TRUE}, 1);
    return DocumentOptions.builder()
        .properties(documentProperties)
        .telemetryProvider(telemetryProvider).build();
  }

  @Provides
  public ExtensionRegistrar provideExtensionRegistrar(
      @NonNull IExtensionProvider extensionProvider) {
    Objects.requireNonNull(extensionProvider, "extensionProvider is marked non-null but is null");
    // The injected provider here is the DiscoveryExtensionsProvider from provideExtensionProvider,
    // so the registrar holds exactly that one provider.
    return new ExtensionRegistrar()
        .addProvider(extensionProvider);
  }

  @Provides
  public ImportTracker provideImportTracker(@NonNull AbstractAriaMetrics metricsService){
    Objects.requireNonNull(metricsService, "metricsService is marked non-null but is null");
    // Each call constructs a new tracker that reports through the given metrics service. The
    // String and byte[] converters each take one as their import tracker.
    return new ImportTracker(metricsService);
  }

  @Provides
  public MessageHandler provideMessageHandler(
      @NonNull ContextClientWrapper contextClientWrapper,
      @NonNull EventClientWrapper eventClientWrapper,
      @NonNull OpenUrlDispatcher openURLRequestHandler,
      @NonNull ContextDisplayManager documentStateChangedHandler) {
    Objects.requireNonNull(contextClientWrapper,
        "contextClientWrapper is marked non-null but is null");
    Objects.requireNonNull(eventClientWrapper,
        "eventClientWrapper is marked non-null but is null");
    Objects.requireNonNull(openURLRequestHandler,
        "openURLRequestHandler is marked non-null but is null");
    Objects.requireNonNull(documentStateChangedHandler,
        "documentStateChangedHandler is marked non-null but is null");
    // Bundles the context, event, open URL and document-state handlers into one
    // ViewHostMessageHandler, which provideViewhostConfig sets as the config's message handler.
    return new ViewHostMessageHandler(contextClientWrapper, eventClientWrapper,
        openURLRequestHandler, documentStateChangedHandler);
  }

  @Provides
  public BytesResponseConverter provideRiveRequestHandler(@NonNull NetworkRequestFactory clientWrapper,
                                                          @NonNull ImportTracker importTracker) {
    Objects.requireNonNull(clientWrapper, "clientWrapper is marked non-null but is null");
    Objects.requireNonNull(importTracker, "importTracker is marked non-null but is null");
    // This converter backs provideRiveContentRetriever, pairing the network request factory with
    // an import tracker.
    return new BytesResponseConverter(clientWrapper, importTracker);
  }

  /**
   * A RequestHandler function used to fetch String resources from network sources.
   *
   * @param clientWrapper network request factory
   * @param importTracker to track import urls
   * @return The new StringResponseConverter
   */
  @Provides
  public StringResponseConverter provideNetworkRequestHandler(NetworkRequestFactory clientWrapper,
      ImportTracker importTracker) {
    // Unlike its byte[] counterpart, this method makes no null checks of its own before
    // constructing the converter.
    return new StringResponseConverter(clientWrapper, importTracker);
  }

  @Provides
  @Named("IOpenUrlCallbackForViewHostConfig")
  public IOpenUrlCallback provideViewHostOpenUrlCallback(
      @NonNull Context context,
      @NonNull AbstractAriaMetrics metricsService,
      @NonNull AriaConfiguration ariaConfiguration) {
    Objects.requireNonNull(context, "context is marked non-null but is null");
    Objects.requireNonNull(metricsService, "metricsService is marked non-null but is null");
    Objects.requireNonNull(ariaConfiguration, "ariaConfiguration is marked non-null but is null");
    // The system property is read only while the static DeviceProperties field is still null. The
    // value is then kept there for later calls, including AplModule's callback provider.
    if (DeviceProperties.buildConfiguration == null) {
      DeviceProperties.buildConfiguration = DeviceProperties
          .getSystemProperty("ro.build.configuration");
    }
    // Only a configuration equal to "knightfamily", ignoring case, gets AriaOpenUrlCallback. A
    // null configuration makes equalsIgnoreCase return false and so selects OpenUrlCallback.
    // Unlike AplModule.provideOpenUrlCallback, TV devices are not checked here.
    return "knightfamily"
            .equalsIgnoreCase(DeviceProperties.buildConfiguration)
            ? new AriaOpenUrlCallback(context, metricsService, ariaConfiguration)
            : new OpenUrlCallback(context);
  }

  @Provides
  public OpenUrlMetrics provideOpenUrlHandler(@NonNull AbstractAriaMetrics telemetryProvider,
      AriaConfiguration ariaConfiguration) {
    Objects.requireNonNull(telemetryProvider, "telemetryProvider is marked non-null but is null");
    // Only telemetryProvider is checked. ariaConfiguration carries no @NonNull and is passed on as
    // received.
    return new OpenUrlMetrics(telemetryProvider, ariaConfiguration);
  }

  @Provides
  public ActivityUrlHandler provideOpenUrlRouter(@NonNull Context context) {
    Objects.requireNonNull(context, "context is marked non-null but is null");
    // The handler constructed with 1 is created on every call but returned only for non-TV
    // devices. On a TV device, a second handler constructed with 0 is returned instead.
    ActivityUrlHandler defaultHandler = new ViewOrShareUrlHandler(context, 1);
    return DeviceProperties.isTvDevice(context) ? new ViewOrShareUrlHandler(context, 0)
        : defaultHandler;
  }

  @Provides
  public IPackageLoader provideCachingPackageLoader(
      @NonNull Context context,
      @NonNull IPackageCache packageCache,
      @NonNull IContentRetriever<Uri, byte[]> contentRetrieverPackage,
      @NonNull AbstractAriaMetrics telemetryProvider,
      @NonNull PackagePathResolver packagePathResolver,
      @NonNull EndpointStateProvider entitlementStatusProvider) {
    // The inner CachedPackageLoader receives the byte[] retriever, the path resolver and the
    // entitlement provider. CachingPackageLoader wraps it together with packageCache and the
    // telemetry provider, and the result becomes the ViewhostConfig's package loader.
    return new CachingPackageLoader(new CachedPackageLoader(context,
        contentRetrieverPackage,
        packagePathResolver,
        entitlementStatusProvider),
        packageCache,
        telemetryProvider);
  }

  @Provides
  @Named("getViewHostForDocumentPreparation")
  public Viewhost provideViewhost(@NonNull ViewhostConfig viewhostConfig) {
    Objects.requireNonNull(viewhostConfig, "viewhostConfig is marked non-null but is null");
    // This named instance is the one injected by AplModule.buildAplOptions and by
    // provideViewhostInteractorForDocumentPreparation.
    return Viewhost.create(viewhostConfig);
  }

  @Provides
  public ViewhostConfig provideViewhostConfig(@NonNull MessageHandler messageHandler,
      @NonNull DocumentOptions documentOptions, @NonNull ExtensionRegistrar extensionRegistrar,
      @NonNull IContentRetriever<Uri, String> iContentRetriever,
      @NonNull IPackageLoader iPackageLoader) {
    // All five inputs are checked before the map or builder is touched, so a null input fails with
    // its own named message.
    Objects.requireNonNull(messageHandler, "messageHandler is marked non-null but is null");
    Objects.requireNonNull(documentOptions, "documentOptions is marked non-null but is null");
    Objects
        .requireNonNull(extensionRegistrar, "extensionRegistrar is marked non-null but is null");
    Objects.requireNonNull(iContentRetriever, "iContentRetriever is marked non-null but is null");
    Objects.requireNonNull(iPackageLoader, "iPackageLoader is marked non-null but is null");

    // A fresh map is created per call, so configs built by separate calls do not share one map
    // instance.
    HashMap<RootProperty, Object> rootProperties = new HashMap<>();
    // Sets the scroll command duration to 250. Unlike AplModule.provideRootConfig, which depends
    // on a package lookup, open URL is allowed here unconditionally.
    rootProperties.put(RootProperty.kScrollCommandDuration, 250);
    rootProperties.put(RootProperty.kAllowOpenUrl, true);

    // The config receives only the String retriever directly. The byte[] retriever reaches it only
    // through the package loader.
    return ViewhostConfig.builder()
        .messageHandler(messageHandler)
        .extensionRegistrar(extensionRegistrar)
        .IContentRetriever(iContentRetriever)
        .rootProperties(rootProperties)
        .IPackageLoader(iPackageLoader)
        .defaultDocumentOptions(documentOptions).build();
  }

  @Provides
  @Named("getViewHostForNPSRendering")
  public Viewhost provideNpsViewhost(@NonNull ViewhostConfig viewhostConfig) {
    Objects.requireNonNull(viewhostConfig, "viewhostConfig is marked non-null but is null");
    // Same construction as provideViewhost but under the NPS rendering name. Each named Viewhost
    // comes from its own Viewhost.create call.
    return Viewhost.create(viewhostConfig);
  }

  @Provides
  @Named("getViewHostInteractorForDocumentPreparation")
  public ViewhostDocumentController provideViewhostInteractorForDocumentPreparation(
      @Named("getViewHostForDocumentPreparation") @NonNull Viewhost viewhost,
      @NonNull DocumentManager<String, PreparedDocument> documentManager) {
    Objects.requireNonNull(viewhost, "viewhost is marked non-null but is null");
    Objects.requireNonNull(documentManager, "documentManager is marked non-null but is null");
    // Pairs the preparation viewhost with the injected DocumentManager. The NPS variant below
    // differs only in which named Viewhost it takes.
    return new ViewhostDocumentController(viewhost, documentManager);
  }

  @Provides
  @Named("getViewHostInteractorForNPSRendering")
  public ViewhostDocumentController provideViewhostInteractorForNpsRendering(
      @Named("getViewHostForNPSRendering") @NonNull Viewhost viewhost,
      @NonNull DocumentManager<String, PreparedDocument> documentManager) {
    Objects.requireNonNull(viewhost, "viewhost is marked non-null but is null");
    Objects.requireNonNull(documentManager, "documentManager is marked non-null but is null");
    return new ViewhostDocumentController(viewhost, documentManager);
  }
}
