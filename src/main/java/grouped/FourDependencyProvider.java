/*
 * Selects one of three module factory methods by kind, each taking four dependencies. get()
 * resolves the four providers in order, casts them to the chosen method's parameter types and
 * passes the non-null result on. Nothing is cached between calls.
 */
package grouped;

import android.net.Uri;

import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.apl.DocumentManager;
import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.dependencies.IPackageLoader;
import com.amazon.apl.viewhost.message.MessageHandler;
import com.amazon.aria.controller.TimeoutController;
import com.amazon.aria.dagger.module.AriaDirectiveModule;
import com.amazon.aria.dagger.module.ProactiveCachingModule;
import com.amazon.aria.dagger.module.ViewhostModule;
import com.amazon.aria.utils.ContextClientWrapper;
import com.amazon.aria.utils.ContextDisplayManager;
import com.amazon.aria.utils.EventClientWrapper;
import com.amazon.aria.utils.OpenUrlDispatcher;
import com.amazon.aria.settings.AriaConfiguration;

import inject.NullChecks;
import inject.Provider2;

/**
 * Application-graph bindings built from four dependencies: kind 1 the viewhost message handler
 * (ViewhostModule), 2 the unified document renderer (AriaDirectiveModule, activity graph), any other kind the proactive-caching viewhost config (ProactiveCachingModule).
 */
public final class FourDependencyProvider implements Provider2 {
  /**
   * Its class must match kind; the cast inside get() is where a mismatch shows.
   */
  public final Object module;

  /**
   * The four providers are read left to right on every get(), so all four must be set for every
   * kind.
   */
  public final Provider2 first;

  public final Provider2 second;

  public final Provider2 third;

  public final Provider2 fourth;

  /**
   * Selects the branch in get(); 1 and 2 are explicit, every other value takes the default.
   */
  public final int kind;

  public FourDependencyProvider(Object module, Provider2 first, Provider2 second, Provider2 third,
      Provider2 fourth, int kind) {
    this.module = module;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.kind = kind;
  }

  @Override
  public final Object get() {
    switch (kind) {
      case 1:
        // ContextClientWrapper here is the one in com.amazon.aria.utils, not the logging interface
        // of the same simple name.
        return NullChecks.checkNotNull(((ViewhostModule) module).provideMessageHandler(
            (ContextClientWrapper) first.get(), (EventClientWrapper) second.get(),
            (OpenUrlDispatcher) third.get(), (ContextDisplayManager) fourth.get()));
      // The dependency order here differs from kind 1, so the same four providers cannot serve
      // both kinds.
      case 2:
        return NullChecks.checkNotNull(((AriaDirectiveModule) module).provideConfiguredDocument(
            (DocumentManager) first.get(), (AriaConfiguration) second.get(),
            (ContextClientWrapper) third.get(), (TimeoutController) fourth.get()));
      // Any kind other than 1 or 2 ends here, so a mistyped kind surfaces as a ClassCastException
      // on the module unless it is a ProactiveCachingModule.
      default:
        // The type argument of IContentRetriever is erased, so a retriever of another element type
        // passes this cast and fails only where the config uses it.
        return NullChecks.checkNotNull(((ProactiveCachingModule) module).provideProactiveViewhostConfig(
            (MessageHandler) first.get(), (ExtensionRegistrar) second.get(),
            (IContentRetriever<Uri, byte[]>) third.get(), (IPackageLoader) fourth.get()));
    }
  }
}
