/*
 * Calls one two-argument provider method of AriaModule2, chosen by caseId. It fills the first
 * argument from firstProvider and the second from secondProvider, casting each to the type that
 * case expects, and passes each result through the null check before returning it. The same
 * instance class therefore stands in for six different bindings, depending only on the integer
 * given at construction.
 */
package com.amazon.aria.dagger.module;

import android.content.Context;

import com.amazon.alexaext.ExtensionExecutor;
import com.amazon.alexaext.metricsextensionv2.DestinationFactory;
import com.amazon.alexaext.metricsextensionv2.MetricsExtensionV2;
import com.amazon.apl.handler.DeeplinkRequestHandler;
import com.amazon.apl.handler.IRequestHandlerMetrics;
import com.amazon.apl.handler.LinkTypeRequestHandler;
import com.amazon.apl.packagemanager.PackageManagerClientWrapper;

public final class AriaServiceFactory implements inject.Provider2 {
  public final int caseId;

  public final AriaModule2 module;

  /**
   * Its value's type depends on caseId: for example, a ClientHandleFactory in case 0 and a Context
   * in cases 1, 3 and the default.
   */
  public final inject.Provider2 firstProvider;

  /**
   * Supplies the second argument; case 0 casts it to AriaConfiguration and case 4 to
   * ExtensionExecutor.
   */
  public final inject.Provider2 secondProvider;

  public AriaServiceFactory(
      AriaModule2 module, inject.Provider2 firstProvider, inject.Provider2 secondProvider, int caseId) {
    this.caseId = caseId;
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public final Object get() {
    // caseId is final, so each instance always takes the same branch.
    switch (caseId) {
      case 0: {
        Object wrapper = module.provideContextClientWrapper(
            (com.amazon.aria.conversationalstate.ClientHandleFactory) firstProvider.get(), (com.amazon.aria.settings.AriaConfiguration) secondProvider.get());
        inject.NullChecks.checkNotNull(wrapper);
        return wrapper;
      }
      case 1: {
        DeeplinkRequestHandler handler = module.provideDeeplinkHandler(
            (Context) firstProvider.get(), (PackageManagerClientWrapper) secondProvider.get());
        inject.NullChecks.checkNotNull(handler);
        return handler;
      }
      case 2: {
        Object handler = module.provideEmbeddedWindowDisplayHandler(
            inject.LazyProviders.lazy(firstProvider), (com.amazon.aria.conversationalstate.WindowStatusListener) secondProvider.get());
        inject.NullChecks.checkNotNull(handler);
        return handler;
      }
      case 3: {
        LinkTypeRequestHandler handler = module.provideLinkTypeRequestHandler(
            (Context) firstProvider.get(), (PackageManagerClientWrapper) secondProvider.get());
        inject.NullChecks.checkNotNull(handler);
        return handler;
      }
      case 4: {
        MetricsExtensionV2 extension = module.provideMetricsExtension(
            (DestinationFactory) firstProvider.get(), (ExtensionExecutor) secondProvider.get());
        inject.NullChecks.checkNotNull(extension);
        return extension;
      }
      // Covers caseId 5 and any value outside 0 to 4.
      default: {
        PackageManagerClientWrapper wrapper = module.providePackageManagerClient(
            (Context) firstProvider.get(), (IRequestHandlerMetrics) secondProvider.get());
        inject.NullChecks.checkNotNull(wrapper);
        return wrapper;
      }
    }
  }
}
