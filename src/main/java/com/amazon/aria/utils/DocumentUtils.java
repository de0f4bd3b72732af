/*
 * Prepares documents for rendering by building the user data attached to a DocumentHandle, the
 * PrepareDocumentRequest for a provided document, and a component used for extension discovery.
 * buildPrepareRequest reads per-skill settings through the application component and
 * DirectiveUtils.isHardwareAccelerationEnabled, so AriaGlobals.INSTANCE.component must hold an
 * ApplicationComponent before it runs. createDocumentUserData returns the DirectiveRequest type
 * that getDocumentUserData accepts from a handle.
 */
package com.amazon.aria.utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.apl.android.DocumentSession;
import com.amazon.apl.payload.ExtensionSettings;
import com.amazon.apl.payload.PresentationSession;
import com.amazon.apl.viewhost.DocumentHandle;
import com.amazon.apl.viewhost.config.DocumentOptions;
import com.amazon.apl.viewhost.primitives.JsonStringDecodable;
import com.amazon.apl.viewhost.request.PrepareDocumentRequest;
import com.amazon.aria.AriaGlobals;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.dagger.component.ComponentProvider;
import com.amazon.aria.dagger.component.ModuleComponentBuilder;
import com.amazon.alexa.android.extension.discovery.DiscoveryComponent;
import com.amazon.aria.dagger.component.RenderingComponent;
import com.amazon.aria.dagger.module.ExtensionModule;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.payload.DirectiveRequest;
import com.amazon.aria.payload.ProvideDocumentPayload;
import com.amazon.aria.payload.TimingInfo;

import java.util.Objects;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.config.ConfigTask;

@SuppressWarnings("WeakerAccess")
public final class DocumentUtils {

  private DocumentUtils() {}

  @Nullable
  public static DirectiveRequest getDocumentUserData(
      @NonNull final DocumentHandle documentHandle) {
    Objects.requireNonNull(documentHandle, "documentHandle is marked non-null but is null");
    final Object object = documentHandle.getUserData();
    // Any other user data, including null, is logged and yields null, so callers must handle a
    // missing DirectiveRequest.
    if (object instanceof DirectiveRequest) {
      return (DirectiveRequest) object;
    } else {
      Log.e("ProvideDocumentUtils", "Could not get the correct DocumentUserData from the UserDataHolder");
      return null;
    }
  }

  @NonNull
  public static DirectiveRequest createDocumentUserData(
      @NonNull final String presentationUri,
      @NonNull final PresentationSession presentationSession,
      @NonNull final String domainName,
      @NonNull final String presentationToken,
      final boolean autoDismissOnComplete,
      final int token) {
    Objects.requireNonNull(presentationUri, "presentationUri is marked non-null but is null");
    Objects.requireNonNull(presentationSession, "presentationSession is marked non-null but is null");
    Objects.requireNonNull(domainName, "domainName is marked non-null but is null");
    Objects.requireNonNull(presentationToken, "presentationToken is marked non-null but is null");

    // The document ID starts empty and timing starts from a new TimingInfo; the token parameter is
    // stored as the dismiss delay in milliseconds, next to the autoDismissOnComplete flag.
    return DirectiveRequest.newBuilder()
        .setPresentationUri(presentationUri)
        .setPresentationSession(presentationSession)
        .setTimingInfo(new TimingInfo())
        .setDomainName(domainName)
        .setPresentationToken(presentationToken)
        .setDocId("")
        .setAutoDismissDocument(autoDismissOnComplete)
        .setDismissDocumentAfterDelayInMilliseconds(token)
        .build();
  }

  /**
   * provideDocumentPayload must be non-null, because its extension settings, session, document and
   * data sources are all read.
   */
  public static PrepareDocumentRequest buildPrepareRequest(
      final ProvideDocumentPayload provideDocumentPayload,
      @NonNull final String presentationUri,
      @NonNull final ExtensionRegistrar extensionRegistrar,
      @NonNull final String clientIdFlag) {
    Objects.requireNonNull(presentationUri, "presentationUri is marked non-null but is null");
    Objects.requireNonNull(extensionRegistrar, "extensionRegistrar is marked non-null but is null");
    Objects.requireNonNull(clientIdFlag, "clientIdFlag is marked non-null but is null");

    final RenderingComponent baseComponent = AriaGlobals.INSTANCE.component;
    final ExtensionSettings extensionSettings = provideDocumentPayload.getExtensionSettings();
    // The acceleration flag and the override config are both looked up by the session's skill ID.
    final Boolean hardwareAccelerationEnabled = DirectiveUtils.isHardwareAccelerationEnabled(
        provideDocumentPayload.getPresentationSession().getSkillId()
    );
    final ApplicationComponent applicationComponent = (ApplicationComponent) baseComponent;
    final JSONObject overrideConfig =
        applicationComponent.getSettingsStore().getViewhostConfig(provideDocumentPayload.getPresentationSession().getSkillId());
    g2.a_2.a("overrideConfig", overrideConfig);
    // Document properties as alternating keys and values, three entries
    final g2.p_2 properties = g2.p_2.e(new Object[] {
        "isRuntimeHardwareAccelerationEnabled", hardwareAccelerationEnabled,
        "inflateOnMainThread", Boolean.TRUE,
        "overrideConfig", overrideConfig
    }, 3);

    // The grant callback hands each extension check to the payload's ExtensionSettings, which also
    // decides the client ID flags below.
    DocumentOptions.Builder documentOptionsBuilder = DocumentOptions.builder()
        .extensionGrantRequestCallback(extensionSettings::isExtensionGranted)
        .extensionRegistrar(extensionRegistrar);


    // Only the granted ones among the datastore and skill-connections extensions get a clientId
    // flag; for example, with only datastore granted the map is
    // {alexaext:datastore:10={clientId=...}}, and with neither granted it stays empty.
    Map<String, Object> allFlagsMap = new HashMap<>();
    // Populate ClientId flags here
    if (extensionSettings.isExtensionGranted("alexaext:datastore:10")) {
      allFlagsMap.put("alexaext:datastore:10", Collections.singletonMap("clientId", clientIdFlag));
    }

    if (extensionSettings.isExtensionGranted("alexaext:skillconnections:10")) {
      allFlagsMap.put("alexaext:skillconnections:10", Collections.singletonMap("clientId", clientIdFlag));
    }


    DocumentOptions documentOptions = documentOptionsBuilder
        .extensionFlags(allFlagsMap)
        .properties(properties)
        .build();


    // The metric records which renderer the override config asks for: Scenegraph when
    // -experimentalEnableSceneGraph is true, and Legacy otherwise. The same config is passed to
    // the document through the properties above.
    final boolean experimentalSceneGraphEnabled = overrideConfig.optBoolean("-experimentalEnableSceneGraph", false);
    final AbstractAriaMetrics ariaMetrics = (AbstractAriaMetrics) applicationComponent.ariaMetricsProvider.get();
    ariaMetrics.recordEvent("ComponentRenderingType",
        experimentalSceneGraphEnabled ? "Scenegraph" : "Legacy");

    final PrepareDocumentRequest.Builder prepareDocumentRequestBuilder = PrepareDocumentRequest.builder();

    // presentationUri becomes the request token, and each call gets a new DocumentSession. The
    // data sources are serialized with toString, so getDataSources() must be non-null.
    return prepareDocumentRequestBuilder
        .document(new JsonStringDecodable(provideDocumentPayload.getDocument()))
        .data(new JsonStringDecodable(provideDocumentPayload.getDataSources().toString()))
        .token(presentationUri)
        .documentOptions(documentOptions)
        .documentSession(DocumentSession.create())
        .build();
  }

  /**
   * Each call builds a new handler with its own providers. AriaGlobals.INSTANCE.component must be
   * non-null, or requireNonNull throws.
   */
  public static DiscoveryComponent createDiscoveryHandler() {
    final ModuleComponentBuilder componentBuilder = new ModuleComponentBuilder(0);
    final RenderingComponent baseComponent = AriaGlobals.INSTANCE.component;
    Objects.requireNonNull(baseComponent);
    componentBuilder.component = baseComponent;
    if (componentBuilder.uiModule == null) {
      componentBuilder.uiModule = new ExtensionModule();
    }
    inject.NullChecks.checkSet(componentBuilder.component, RenderingComponent.class);
    final ExtensionModule extensionModule = componentBuilder.uiModule;
    final RenderingComponent renderingComponent = componentBuilder.component;
    // The registrar provider wraps a ConfigTask over the extension module and a second provider,
    // which itself wraps the rendering component through ComponentProvider.
    final DiscoveryComponent discoveryHandler = new DiscoveryComponent(16);
    final ComponentProvider componentProvider = new ComponentProvider(renderingComponent, 0);
    final inject.Provider2 moduleProvider = inject.LazyProviders.of(new ConfigTask(17, extensionModule, componentProvider));
    discoveryHandler.extensionRegistrarProvider = inject.LazyProviders.of(new ConfigTask(18, extensionModule, moduleProvider));
    return discoveryHandler;
  }

}
