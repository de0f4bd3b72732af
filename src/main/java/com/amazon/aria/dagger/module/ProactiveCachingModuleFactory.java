/*
 * A single Provider2 implementation serves two ProactiveCachingModule bindings. The three upstream
 * providers mean different things depending on providerIndex. For index 0 they yield a Context, a
 * RawBytesResponseConverter and a DefaultSequentialExecutor, which build the byte content
 * retriever. For any other index they yield an IPackageCache, a ProactiveCacheLoader and the
 * metrics object, which build the caching package loader. Every cast is unchecked, so the wiring
 * must supply matching types for the chosen index, or get() throws ClassCastException.
 */
package com.amazon.aria.dagger.module;

import android.content.Context;

import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.dependencies.IPackageCache;
import com.amazon.apl.android.dependencies.IPackageLoader;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.network.DefaultSequentialExecutor;
import com.amazon.aria.network.ProactiveCacheLoader;
import com.amazon.aria.network.RawBytesResponseConverter;

/**
 * Provider that dispatches to one of the module's provider methods, chosen by index.
 */
public final class ProactiveCachingModuleFactory implements inject.Provider2 {
  public final int providerIndex;

  public final ProactiveCachingModule module;

  /**
   * Supplies a Context for index 0 but an IPackageCache for the default branch.
   */
  public final inject.Provider2 contextProvider;

  /**
   * Supplies the byte converter for index 0 and the ProactiveCacheLoader otherwise.
   */
  public final inject.Provider2 requestProvider;

  /**
   * Supplies the sequential executor for index 0 and the metrics object otherwise.
   */
  public final inject.Provider2 clientProvider;

  public ProactiveCachingModuleFactory(ProactiveCachingModule module,
      inject.Provider2 contextProvider, inject.Provider2 requestProvider,
      inject.Provider2 clientProvider, int providerIndex) {
    this.providerIndex = providerIndex;
    this.module = module;
    this.contextProvider = contextProvider;
    this.requestProvider = requestProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public final Object get() {
    switch (providerIndex) {
      case 0: { // IContentRetriever
        Context context = (Context) contextProvider.get();
        RawBytesResponseConverter handler = (RawBytesResponseConverter) requestProvider.get();
        DefaultSequentialExecutor executor = (DefaultSequentialExecutor) clientProvider.get();
        // Held as the raw IContentRetriever type, so the Uri-to-bytes generics are not checked
        // here.
        IContentRetriever retriever = module.provideProactiveContentRetriever(context, handler, executor);
        inject.NullChecks.checkNotNull(retriever);
        return retriever;
      }

      default: { // IPackageLoader
        // Reuses contextProvider for the package cache, following the default branch's meaning of
        // these fields.
        IPackageCache packageCache = (IPackageCache) contextProvider.get();
        ProactiveCacheLoader proactiveCacheLoader = (ProactiveCacheLoader) requestProvider.get();
        AbstractAriaMetrics telemetryProvider = (AbstractAriaMetrics) clientProvider.get();
        IPackageLoader loader = module.providePackageLoader(packageCache, proactiveCacheLoader, telemetryProvider);
        inject.NullChecks.checkNotNull(loader);
        return loader;
      }
    }
  }
}
