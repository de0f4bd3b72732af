/*
 * A single Provider2 implementation serves four CoreModule bindings, chosen by the providerIndex
 * set in the constructor. Each branch takes its one argument from contextProvider, casts it, calls
 * the matching module method and null-checks the result. Index 0 builds the HTTP cache, 1 the
 * endpoint-state client, 2 the OkHttpClient, and any other value the PackagePathResolver.
 */
package com.amazon.aria.dagger.module;

import amazon.speech.simclient.endpointstate.v3.EndpointStateClient;

import android.content.Context;

import com.amazon.apl.android.utils.PackagePathResolver;

/**
 * Provider that dispatches to one of the module's provider methods, chosen by index.
 */
public final class CoreModuleFactory implements inject.Provider2 {
  public final int providerIndex;

  public final CoreModule module;

  /**
   * The only upstream provider; what its get() must return depends on providerIndex, because each
   * branch casts it differently.
   */
  public final inject.Provider2 contextProvider;

  public CoreModuleFactory(CoreModule module, inject.Provider2 contextProvider, int providerIndex) {
    this.providerIndex = providerIndex;
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public final Object get() {
    switch (providerIndex) {
      // Builds the HTTP disk cache from a Context.
      case 0: {
        Context context = (Context) contextProvider.get();
        okhttp3.Cache cacheDirectory = module.provideCacheDirectory(context);
        inject.NullChecks.checkNotNull(cacheDirectory);
        return cacheDirectory;
      }

      case 1: { // EndpointStateClient
        Context context = (Context) contextProvider.get();
        EndpointStateClient client = module.provideEndpointStateClient(context);
        inject.NullChecks.checkNotNull(client);
        return client;
      }

      case 2: {
        // For index 2, contextProvider must yield an okhttp3.Cache rather than a Context, despite
        // the field's name; the cast is unchecked.
        okhttp3.Cache cacheDirectory = (okhttp3.Cache) contextProvider.get();
        okhttp3.OkHttpClient httpClient = module.provideHttpClient(cacheDirectory);
        inject.NullChecks.checkNotNull(httpClient);
        return httpClient;
      }

      // Any index other than 0, 1 or 2 ends here and needs a Context from contextProvider.
      default: { // PackagePathResolver
        Context context = (Context) contextProvider.get();
        PackagePathResolver resolver = module.provideViewportPathResolver(context);
        inject.NullChecks.checkNotNull(resolver);
        return resolver;
      }
    }
  }
}
