/*
 * Provider that hands out one of three AppProvidesModule bindings, chosen by the switch id fixed
 * at construction: id 0 gives a BackStack, id 1 the DismissListener, and any other id the image
 * loader provider. Each get delegates to the module again, so the back stack and image loader are
 * new objects on every call.
 */
package com.amazon.aria.dagger.module;

import com.amazon.apl.android.providers.IImageLoaderProvider;
import com.amazon.apl.extension.back.BackStack;
import com.amazon.aria.DismissListener;

public final class BackStackAndAppDelegateFactory implements inject.Provider2 {
  public final AppProvidesModule appModule;

  public final int switchId;

  public BackStackAndAppDelegateFactory(AppProvidesModule paramAppProvidesModule, int paramInt) {
    this.switchId = paramInt;
    this.appModule = paramAppProvidesModule;
  }

  @Override
  public final Object get() {
    switch (this.switchId) {
      default:
        IImageLoaderProvider iImageLoaderProvider = this.appModule.provideImageLoader();
        inject.NullChecks.checkNotNull(iImageLoaderProvider);
        return iImageLoaderProvider;
      case 1:
        DismissListener dismissListener = this.appModule.provideAppDelegate();
        inject.NullChecks.checkNotNull(dismissListener);
        return dismissListener;
      case 0:
        break;
    } 
    BackStack backStack = this.appModule.provideBackStack();
    inject.NullChecks.checkNotNull(backStack);
    return backStack;
  }
}
