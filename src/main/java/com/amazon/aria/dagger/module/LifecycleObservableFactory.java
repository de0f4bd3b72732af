/*
 * Single-binding provider. Each get asks AppProvidesModule for a newly constructed
 * LifecycleObservable and returns it without caching, so every call yields a separate instance.
 */
package com.amazon.aria.dagger.module;

import com.amazon.apl.cachepolicies.LifecycleObserverCachePolicy;

public final class LifecycleObservableFactory implements inject.Provider2 {
  public final AppProvidesModule appModule;

  public LifecycleObservableFactory(AppProvidesModule paramAppProvidesModule) {
    this.appModule = paramAppProvidesModule;
  }

  @Override
  public final Object get() {
    LifecycleObserverCachePolicy.LifecycleObservable lifecycleObservable = this.appModule.provideLifecycleObservable();
    inject.NullChecks.checkNotNull(lifecycleObservable);
    return lifecycleObservable;
  }
}
