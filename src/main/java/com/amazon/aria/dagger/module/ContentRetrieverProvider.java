/*
 * Supplies one of AplModule's three content retrievers on demand, with the choice fixed by the
 * case id given at construction. The context, request-handler and executor providers are read
 * inside each get() call, and their values are cast to the types the chosen module method expects.
 * So an instance's request-handler provider must yield a StringResponseConverter for case 0 and a
 * BytesResponseConverter for any other id. Each get() delegates to the module, which builds a new
 * ContentRetriever every time.
 */
package com.amazon.aria.dagger.module;

import android.content.Context;
import android.net.Uri;

import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.aria.dagger.component.MiscProvider;
import com.amazon.aria.network.BytesResponseConverter;
import com.amazon.aria.network.DefaultSequentialExecutor;
import com.amazon.aria.network.StringResponseConverter;

import inject.NullChecks;
import inject.Provider2;

public final class ContentRetrieverProvider implements Provider2 {

  public final AplModule module;
  public final Provider2 contextProvider;
  public final Provider2 requestHandlerProvider;
  public final MiscProvider networkExecutorProvider;

  // This int denotes the case value in the constructor
  public final int $CASES$ID;

  public ContentRetrieverProvider(
      AplModule module,
      Provider2 contextProvider,
      Provider2 networkRequestHandlerProvider,
      MiscProvider aplSequentialExecutorProvider,
      int $CASES$ID) {
    this.$CASES$ID = $CASES$ID;
    this.module = module;
    this.contextProvider = contextProvider;
    this.requestHandlerProvider = networkRequestHandlerProvider;
    this.networkExecutorProvider = aplSequentialExecutorProvider;
  }

  /**
   * Creates the content retriever selected by the case id from the module.
   *
   * @return the instance of the dependency
   */
  @Override
  public final Object get() {
    // Ids 0 and 1 select the String and Rive retrievers. Every other value, negative ones
    // included, falls to the default and yields the byte[] retriever that also registers a
    // content-resolver handler.
    switch ($CASES$ID) {
      case 0: {
        // If a provider returns the wrong type, the cast throws ClassCastException here, before
        // the module method is reached.
        IContentRetriever<Uri, String> retriever =
            module.provideContentRetriever(
                (Context) this.contextProvider.get(),
                (StringResponseConverter) this.requestHandlerProvider.get(),
                (DefaultSequentialExecutor) this.networkExecutorProvider.get());
        NullChecks.checkNotNull(retriever);
        return retriever;
      }
      case 1: {
        IContentRetriever retriever =
            module.provideRiveContentRetriever(
                (Context) this.contextProvider.get(),
                (BytesResponseConverter) this.requestHandlerProvider.get(),
                (DefaultSequentialExecutor) this.networkExecutorProvider.get());
        NullChecks.checkNotNull(retriever);
        return retriever;
      }
      default: {
        IContentRetriever retriever =
            module.provideFileContentRetriever(
                (Context) this.contextProvider.get(),
                (BytesResponseConverter) this.requestHandlerProvider.get(),
                (DefaultSequentialExecutor) this.networkExecutorProvider.get());
        NullChecks.checkNotNull(retriever);
        return retriever;
      }
    }
  }
}
