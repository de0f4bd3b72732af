/*
 * Picks one of four module factory methods by kind and feeds it five dependencies. get() resolves
 * the providers in order, casts them to the chosen method's parameter types and rejects a null
 * result. For kind 2 the fifth dependency is not resolved at all; it is wrapped so the module can
 * build it on first use.
 */
package indexed;

import android.content.Context;
import android.net.Uri;

import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.dependencies.IPackageLoader;
import com.amazon.apl.android.utils.PackagePathResolver;
import com.amazon.apl.overlay.wrapper.OverlayScreenSettingsWrapper;
import com.amazon.apl.viewhost.config.DocumentOptions;
import com.amazon.apl.viewhost.message.MessageHandler;
import com.amazon.aria.DismissListener;
import com.amazon.aria.PresenterStack;
import com.amazon.aria.controller.ScreenLockController;
import com.amazon.aria.conversationalstate.CsmRegistry;
import com.amazon.aria.dagger.module.AriaModule;
import com.amazon.aria.conversationalstate.EndpointStateProvider;
import com.amazon.aria.dagger.module.AriaModule2;
import com.amazon.aria.dagger.module.ProactiveCachingModule;
import com.amazon.aria.dagger.module.ViewhostModule;
import com.amazon.aria.settings.AriaConfiguration;

import inject.LazyProviders;
import inject.NullChecks;
import inject.Provider2;

/**
 * Application-graph bindings built from five dependencies: kind 1 the viewhost config
 * (ViewhostModule), 2 the partial-screen manager (AriaModule2, whose last dependency is handed over
 * as a Lazy), 3 the timeout controller (AriaModule, activity graph), any other kind the proactive
 * cache loader (ProactiveCachingModule).
 */
public final class FiveDependencyProvider implements Provider2 {
  /**
   * Must be the module class the kind calls for; otherwise get() throws ClassCastException.
   */
  public final Object module;

  /**
   * first to fifth map to the module method's parameters in order; every branch calls get() on the
   * first four, and all but kind 2 also on the fifth.
   */
  public final Provider2 first;

  public final Provider2 second;

  public final Provider2 third;

  public final Provider2 fourth;

  public final Provider2 fifth;

  /**
   * 1, 2 and 3 choose explicit branches; any other value takes the default.
   */
  public final int kind;

  public FiveDependencyProvider(Object module, Provider2 first, Provider2 second, Provider2 third,
      Provider2 fourth, Provider2 fifth, int kind) {
    this.module = module;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.fifth = fifth;
    this.kind = kind;
  }

  @Override
  public final Object get() {
    switch (kind) {
      case 1:
        // The retriever here is typed IContentRetriever<Uri, String>, while the default branch
        // expects IContentRetriever<Uri, byte[]>; erasure hides a mix-up at this cast.
        return NullChecks.checkNotNull(((ViewhostModule) module).provideViewhostConfig(
            (MessageHandler) first.get(), (DocumentOptions) second.get(),
            (ExtensionRegistrar) third.get(), (IContentRetriever<Uri, String>) fourth.get(),
            (IPackageLoader) fifth.get()));
      case 2:
        // LazyProviders.lazy returns fifth itself when it is already a LazyProviders, sharing one
        // instance; otherwise each get() wraps it anew, so each controller built here gets its own
        // cached value, built on its first Lazy.get().
        return NullChecks.checkNotNull(((AriaModule2) module).provideOverlayScreenController(
            (Context) first.get(), (PresenterStack) second.get(),
            (OverlayScreenSettingsWrapper) third.get(), (AriaConfiguration) fourth.get(),
            LazyProviders.lazy(fifth)));
      case 3:
        // Runs in the activity graph, so the module passed for kind 3 must be that graph's
        // AriaModule.
        return NullChecks.checkNotNull(((AriaModule) module).provideControllerCommands(
            (DismissListener) first.get(), (ScreenLockController) second.get(),
            (CsmRegistry) third.get(), (Context) fourth.get(), (AriaConfiguration) fifth.get()));
      // Unknown kinds end here, so a wrong kind shows up as a ClassCastException unless the module
      // is a ProactiveCachingModule.
      default:
        return NullChecks.checkNotNull(((ProactiveCachingModule) module).provideProactivePackageLoader(
            (Context) first.get(), (IContentRetriever<Uri, byte[]>) second.get(),
            (AriaConfiguration) third.get(), (PackagePathResolver) fourth.get(),
            (EndpointStateProvider) fifth.get()));
    }
  }
}
