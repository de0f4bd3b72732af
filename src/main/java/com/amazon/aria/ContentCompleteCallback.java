/*
 * When APL content finishes, this fetches an object from the presenter's rendering component
 * storageProvider and calls onComplete on it; that object must be a CompletionCallback or the cast
 * throws.
 */
package com.amazon.aria;

import com.amazon.apl.android.dependencies.IContentCompleteCallback;

public final class ContentCompleteCallback implements IContentCompleteCallback {
  public final AriaPresenter presenter;

  public ContentCompleteCallback(AriaPresenter viewPresenter) {
    this.presenter = viewPresenter;
  }

  @Override
  public final void onComplete() {
    ((CompletionCallback)
            this.presenter.activityComponent.storageProvider.get())
        .onComplete();
  }
}
