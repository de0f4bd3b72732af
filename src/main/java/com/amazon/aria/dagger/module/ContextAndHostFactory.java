/*
 * Provider over AppProvidesModule, selected by a switch id fixed at construction: id 0 returns the
 * context, id 1 a new ExtensionProxyProvider, and any other id a new ExtensionMultiplexClient. The
 * context case reads the module's weak reference, so it can yield null after collection, and that
 * null then reaches inject.NullChecks.checkNotNull.
 */
package com.amazon.aria.dagger.module;

import android.content.Context;

import com.amazon.alexa.android.extension.discovery.ExtensionMultiplexClient;
import com.amazon.aria.extension.ExtensionProxyProvider;

public final class ContextAndHostFactory implements inject.Provider2 {
  public final AppProvidesModule appModule;

  public final int switchId;

  public ContextAndHostFactory(AppProvidesModule paramAppProvidesModule, int paramInt) {
    this.switchId = paramInt;
    this.appModule = paramAppProvidesModule;
  }

  @Override
  public final Object get() {
    switch (this.switchId) {
      default:
        ExtensionMultiplexClient discoveryExtensionHost = this.appModule.provideDiscoveryExtensionHost();
        inject.NullChecks.checkNotNull(discoveryExtensionHost);
        return discoveryExtensionHost;
      case 1:
        ExtensionProxyProvider extensionProxyProvider = this.appModule.provideExtensionHost();
        inject.NullChecks.checkNotNull(extensionProxyProvider);
        return extensionProxyProvider;
      case 0:
        break;
    } 
    Context context = this.appModule.provideContext();
    inject.NullChecks.checkNotNull(context);
    return context;
  }
}
