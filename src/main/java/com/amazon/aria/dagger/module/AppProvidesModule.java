/*
 * Supplies Dagger bindings for the document-rendering side of the app: view hosts, document
 * controllers, extension registration, text-to-speech wrapping, image loading and lifecycle hooks.
 * Four objects owned elsewhere (context, dismiss listener, lifecycle owner and completion
 * callback) are captured once at construction and handed back on each request. The other providers
 * build their results from their arguments or from library factory methods. The factory classes in
 * this package call these methods by switch id and pass each result to
 * inject.NullChecks.checkNotNull before returning it.
 */
package com.amazon.aria.dagger.module;

import amazon.speech.simclient.tts.TtsPlayerClient;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.amazon.alexaext.DiscoveryExtensionsProvider;
import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.alexaext.IExtensionProvider;
import com.amazon.apl.DocumentManager;
import com.amazon.apl.android.DocumentSession;
import com.amazon.apl.android.providers.IImageLoaderProvider;
import com.amazon.apl.android.providers.impl.GlideImageLoaderProvider;
import com.amazon.apl.cachepolicies.LifecycleObserverCachePolicy;
import com.amazon.apl.extension.back.BackStack;
import com.amazon.apl.viewhost.PreparedDocument;
import com.amazon.apl.viewhost.Viewhost;
import com.amazon.apl.viewhost.config.ViewhostConfig;
import com.amazon.alexa.android.extension.discovery.ExtensionMultiplexClient;

import app.latency.DelegatingCallback;
import com.amazon.aria.CompletionCallback;
import com.amazon.aria.DismissListener;
import com.amazon.aria.DocumentControllerRouter;
import com.amazon.aria.ViewhostDocumentController;
import com.amazon.aria.conversationalstate.SettingsClientWrapper;
import com.amazon.aria.conversationalstate.TtsPlayerClientWrapper;
import com.amazon.aria.extension.ExtensionProxyProvider;
import com.amazon.aria.interaction.InteractionHolder;
import com.amazon.aria.recovery.RecoveryContext;
import com.amazon.aria.recovery.RecoveryManager;

import dagger.Provides;

import java.lang.ref.WeakReference;

import javax.inject.Named;

import lombok.NonNull;

/**
 * Holds only weak references to its constructor arguments, so the module never keeps the context,
 * listener, lifecycle owner or callback reachable by itself. Each provider that reads one of these
 * references returns null once its referent has been garbage-collected.
 */
public final class AppProvidesModule {
  public final WeakReference<CompletionCallback> documentRegistryRef;

  public final WeakReference<LifecycleOwner> lifecycleOwnerRef;

  public final WeakReference<DismissListener> appDelegateRef;

  public final WeakReference<Context> contextRef;

  /**
   * No argument is checked for null here. A null argument simply makes the matching provider
   * return null from its first call.
   */
  public AppProvidesModule(Context paramContext, DismissListener paramDismissListener, LifecycleOwner paramLifecycleOwner, CompletionCallback paramCompletionCallback) {
    this.contextRef = new WeakReference<>(paramContext);
    this.appDelegateRef = new WeakReference<>(paramDismissListener);
    this.lifecycleOwnerRef = new WeakReference<>(paramLifecycleOwner);
    this.documentRegistryRef = new WeakReference<>(paramCompletionCallback);
  }

  /**
   * Pairs the view host bound under the getViewHostForDocumentRendering qualifier with the
   * document manager. Both checks run before construction, and each throws NullPointerException
   * naming the missing parameter.
   */
  @Provides
  public ViewhostDocumentController providePresentationInteractor(@NonNull @Named("getViewHostForDocumentRendering") Viewhost paramViewhost, @NonNull DocumentManager<String, PreparedDocument> paramDocumentManager) {
    if (paramViewhost == null)
      throw new NullPointerException("viewhost is marked non-null but is null"); 
    if (paramDocumentManager == null)
      throw new NullPointerException("documentManager is marked non-null but is null"); 
    return new ViewhostDocumentController(paramViewhost, paramDocumentManager);
  }

  /**
   * The unqualified controller is stored as primaryController and the one qualified
   * getViewHostInteractorForNPSRendering as secondaryController. Swapping the two parameters would
   * swap which controller the router holds as primary.
   */
  @Provides
  public DocumentControllerRouter provideUnifiedInteractors(@NonNull ViewhostDocumentController paramViewhostDocumentController, @NonNull @Named("getViewHostInteractorForNPSRendering") ViewhostDocumentController paramViewhostDocumentController1) {
    if (paramViewhostDocumentController == null)
      throw new NullPointerException("unifiedVHInteractor is marked non-null but is null"); 
    if (paramViewhostDocumentController1 == null)
      throw new NullPointerException("npsUnifiedVHInteractor is marked non-null but is null"); 
    DocumentControllerRouter documentControllerRouter = new DocumentControllerRouter();
    documentControllerRouter.primaryController = paramViewhostDocumentController;
    documentControllerRouter.secondaryController = paramViewhostDocumentController1;
    return documentControllerRouter;
  }

  @Provides
  public BackStack provideBackStack() {
    return new BackStack();
  }

  /**
   * Returns whatever the weak reference still holds. After collection this is null, and the
   * factories in this package then pass that null to inject.NullChecks.checkNotNull.
   */
  @Provides
  public CompletionCallback provideDocumentRegistry() {
    return this.documentRegistryRef.get();
  }

  @Provides
  public Context provideContext() {
    return this.contextRef.get();
  }

  @Provides
  public DismissListener provideAppDelegate() {
    return this.appDelegateRef.get();
  }

  @Provides
  public DocumentSession provideDocumentSession() {
    return DocumentSession.create();
  }

  @Provides
  public ExtensionProxyProvider provideExtensionHost() {
    return new ExtensionProxyProvider();
  }

  /**
   * The registrar bound is the value addProvider returns, carrying the single injected provider.
   */
  @Provides
  public ExtensionRegistrar provideExtensionRegistrar(IExtensionProvider paramIExtensionProvider) {
    return (new ExtensionRegistrar())
      .addProvider(paramIExtensionProvider);
  }

  @Provides
  public TtsPlayerClientWrapper provideTtsSpeechClient(TtsPlayerClient paramTtsPlayerClient) {
    return new TtsPlayerClientWrapper(paramTtsPlayerClient);
  }

  @Provides
  public IImageLoaderProvider provideImageLoader() {
    return new GlideImageLoaderProvider();
  }

  @Provides
  public LifecycleObserverCachePolicy.LifecycleObservable provideLifecycleObservable() {
    return new LifecycleObserverCachePolicy.LifecycleObservable();
  }

  @Provides
  public LifecycleOwner provideLifecycleOwner() {
    return this.lifecycleOwnerRef.get();
  }

  /**
   * Each call creates a new multiplex client whose callback is a DelegatingCallback built around
   * this module.
   */
  @Provides
  public ExtensionMultiplexClient provideDiscoveryExtensionHost() {
    return new ExtensionMultiplexClient(new DelegatingCallback(this, 11));
  }

  @Provides
  public RecoveryContext provideRecoveryManager(RecoveryManager paramRecoveryManager) {
    return new RecoveryContext(paramRecoveryManager);
  }

  /**
   * Creates a separate TtsPlayerClient on each call. provideTtsSpeechClient is the method that
   * wraps such a client.
   */
  @Provides
  public TtsPlayerClient provideTtsPlayerClient(Context paramContext) {
    return new TtsPlayerClient(paramContext);
  }

  /**
   * Bound under the same qualifier that providePresentationInteractor asks for, so the view host
   * created here is the one that controller receives.
   */
  @Provides
  @Named("getViewHostForDocumentRendering")
  public Viewhost provideViewhost(@NonNull ViewhostConfig paramViewhostConfig) {
    if (paramViewhostConfig == null)
      throw new NullPointerException("viewhostConfig is marked non-null but is null"); 
    return Viewhost.create(paramViewhostConfig);
  }

  @Provides
  public InteractionHolder provideInteractionHandler(SettingsClientWrapper paramSettingsClientWrapper) {
    return new InteractionHolder(paramSettingsClientWrapper);
  }

  /**
   * Gives the discovery provider the process-wide application context instead of whatever narrower
   * context was injected. A null context, which provideContext can return after collection, fails
   * here with NullPointerException.
   */
  @Provides
  public IExtensionProvider provideExtensionProvider(Context paramContext) {
    return new DiscoveryExtensionsProvider(paramContext.getApplicationContext());
  }
}
