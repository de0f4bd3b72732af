/*
 * Serves one of ContentNetworkModule's two converter methods, chosen by caseId. The component
 * supplies the NetworkRequestFactory argument and the provider supplies the ImportTracker, and
 * each result goes through the null check before being returned.
 */
package com.amazon.aria.dagger.module;

import com.amazon.aria.dagger.component.ComponentProvider;
import com.amazon.aria.network.BytesResponseConverter;
import com.amazon.aria.network.StringResponseConverter;

public final class NetworkProviderFactory implements inject.Provider2 {
  public final int caseId;

  public final ContentNetworkModule module;

  /**
   * Here the component's get() is always cast to NetworkRequestFactory.
   */
  public final ComponentProvider component;

  /**
   * Its value is always cast to ImportTracker.
   */
  public final inject.Provider2 provider;

  public NetworkProviderFactory(ContentNetworkModule module,
      ComponentProvider component, inject.Provider2 provider, int caseId) {
    this.caseId = caseId;
    this.module = module;
    this.component = component;
    this.provider = provider;
  }

  @Override
  public final Object get() {
    switch (caseId) {
      case 0: {
        // Case 0 builds the string converter; the argument order matches provideNetworkSession's
        // parameters.
        StringResponseConverter converter = module.provideNetworkSession(
            (com.amazon.aria.network.NetworkRequestFactory) component.get(), (com.amazon.aria.network.ImportTracker) provider.get());
        inject.NullChecks.checkNotNull(converter);
        return converter;
      }
      // Any caseId other than 0 builds the byte converter.
      default: {
        BytesResponseConverter converter = module.provideNetworkLoader(
            (com.amazon.aria.network.NetworkRequestFactory) component.get(), (com.amazon.aria.network.ImportTracker) provider.get());
        inject.NullChecks.checkNotNull(converter);
        return converter;
      }
    }
  }
}
