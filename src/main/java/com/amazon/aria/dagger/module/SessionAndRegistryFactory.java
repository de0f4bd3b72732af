/*
 * Provider over AppProvidesModule, selected by a switch id fixed at construction: id 0 returns the
 * completion callback, id 1 a DocumentSession, and any other id the lifecycle owner. The callback
 * and lifecycle owner come from the module's weak references, so once either referent is collected
 * the module returns null, which then reaches inject.NullChecks.checkNotNull.
 */
package com.amazon.aria.dagger.module;

import androidx.lifecycle.LifecycleOwner;

import com.amazon.apl.android.DocumentSession;
import com.amazon.aria.CompletionCallback;

public final class SessionAndRegistryFactory implements inject.Provider2 {
  public final AppProvidesModule appModule;

  public final int switchId;

  public SessionAndRegistryFactory(AppProvidesModule paramAppProvidesModule, int paramInt) {
    this.switchId = paramInt;
    this.appModule = paramAppProvidesModule;
  }

  @Override
  public final Object get() {
    switch (this.switchId) {
      default:
        LifecycleOwner lifecycleOwner = this.appModule.provideLifecycleOwner();
        inject.NullChecks.checkNotNull(lifecycleOwner);
        return lifecycleOwner;
      case 1:
        DocumentSession documentSession = this.appModule.provideDocumentSession();
        inject.NullChecks.checkNotNull(documentSession);
        return documentSession;
      case 0:
        break;
    } 
    CompletionCallback completionCallback = this.appModule.provideDocumentRegistry();
    inject.NullChecks.checkNotNull(completionCallback);
    return completionCallback;
  }
}
