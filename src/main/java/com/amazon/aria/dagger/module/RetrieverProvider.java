/*
 * Works like ContentRetrieverProvider but draws on ViewhostModule, and its fallback case returns
 * the viewhost open URL callback instead of a byte[] retriever. The same three providers serve
 * every case, so what they must supply depends on the case id. For 0 and 1 they give a context, a
 * response converter and a DefaultSequentialExecutor. For any other id, the second must give
 * AbstractAriaMetrics and the third AriaConfiguration. Values are fetched and cast only inside
 * get(), so a mismatch surfaces as ClassCastException when get() runs, not at construction.
 */
package com.amazon.aria.dagger.module;

import android.content.Context;
import android.net.Uri;

import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.dependencies.IOpenUrlCallback;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.network.BytesResponseConverter;
import com.amazon.aria.network.DefaultSequentialExecutor;
import com.amazon.aria.network.StringResponseConverter;
import com.amazon.aria.settings.AriaConfiguration;

import inject.NullChecks;
import inject.Provider2;

public final class RetrieverProvider implements Provider2 {

  public final ViewhostModule module;
  public final Provider2 contextProvider;
  public final Provider2 requestHandlerProvider;
  public final Provider2 dependencyProvider;

  // This int denotes the case value in the constructor
  public final int $CASES$ID;

  public RetrieverProvider(
          ViewhostModule module,
          Provider2 contextProvider,
          Provider2 networkRequestHandlerProvider,
          Provider2 aplSequentialExecutorProvider,
          int $CASES$ID) {
    this.$CASES$ID = $CASES$ID;
    this.module = module;
    this.contextProvider = contextProvider;
    this.requestHandlerProvider = networkRequestHandlerProvider;
    this.dependencyProvider = aplSequentialExecutorProvider;
  }

  /**
   * Creates the dependency selected by the case id from the module.
   *
   * @return the instance of the dependency
   */
  @Override
  public final Object get() {
    // Case 1 builds a retriever with only the bytes network converter and no content-resolver
    // handler.
    switch ($CASES$ID) {
      case 0: {
        IContentRetriever<Uri, String> retriever = module.provideContentRetriever(
                (Context) this.contextProvider.get(),
                (StringResponseConverter) this.requestHandlerProvider.get(),
                (DefaultSequentialExecutor) this.dependencyProvider.get());
        NullChecks.checkNotNull(retriever);
        return retriever;
      }
      case 1: {
        IContentRetriever retriever = module.provideRiveContentRetriever(
                (Context) this.contextProvider.get(),
                (BytesResponseConverter) this.requestHandlerProvider.get(),
                (DefaultSequentialExecutor) this.dependencyProvider.get());
        NullChecks.checkNotNull(retriever);
        return retriever;
      }
      // The choice between AriaOpenUrlCallback and OpenUrlCallback is made inside the module from
      // the cached build configuration, not from any state held here.
      default: {
        IOpenUrlCallback callback = module.provideViewHostOpenUrlCallback(
                (Context) this.contextProvider.get(),
                (AbstractAriaMetrics) this.requestHandlerProvider.get(),
                (AriaConfiguration) this.dependencyProvider.get());
        NullChecks.checkNotNull(callback);
        return callback;
      }
    }
  }
}
