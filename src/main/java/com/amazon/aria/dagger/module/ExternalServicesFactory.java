/*
 * Provider that calls one of seven ViewhostModule bindings according to a switch id fixed at
 * construction, passing the single delegate provider's value as the argument. The delegate's type
 * must match the id: a Context for ids 0 and 4, metrics for ids 1 and 3, an IExtensionProvider for
 * id 2, and a ViewhostConfig for id 5 and any other id. A mismatch fails at the cast with
 * ClassCastException. Each result then passes through inject.NullChecks.checkNotNull.
 */
package com.amazon.aria.dagger.module;

import android.content.Context;

import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.alexaext.IExtensionProvider;
import com.amazon.apl.viewhost.Viewhost;
import com.amazon.apl.viewhost.config.DocumentOptions;
import com.amazon.apl.viewhost.config.ViewhostConfig;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.network.ImportTracker;
import com.amazon.aria.openurl.ActivityUrlHandler;

public final class ExternalServicesFactory implements inject.Provider2 {
  public final ViewhostModule appModule;

  public final inject.Provider2 delegate;

  public final int switchId;

  public ExternalServicesFactory(ViewhostModule paramViewhostModule, inject.Provider2 paramProvider, int paramInt) {
    this.switchId = paramInt;
    this.appModule = paramViewhostModule;
    this.delegate = paramProvider;
  }

  @Override
  public final Object get() {
    Viewhost viewhost;
    ViewhostConfig viewhostConfig;
    DocumentOptions documentOptions;
    ActivityUrlHandler activityUrlHandler;
    ExtensionRegistrar extensionRegistrar;
    ImportTracker importTracker;
    Context context;
    AbstractAriaMetrics abstractAriaMetrics;
    IExtensionProvider iExtensionProvider;
    // The switch id selects which binding this provider supplies.
    switch (this.switchId) {
      default:
        viewhostConfig = (ViewhostConfig)this.delegate.get();
        // Any id outside 0 to 5 lands here and builds the view host through provideNpsViewhost,
        // not through provideViewhost as id 5 does.
        viewhost = this.appModule.provideNpsViewhost(viewhostConfig);
        inject.NullChecks.checkNotNull(viewhost);
        return viewhost;
      case 5:
        viewhostConfig = (ViewhostConfig)this.delegate.get();
        // Id 5 receives the same ViewhostConfig as the default case but builds its view host
        // through the other binding.
        viewhost = this.appModule.provideViewhost(viewhostConfig);
        inject.NullChecks.checkNotNull(viewhost);
        return viewhost;
      case 4:
        context = (Context)this.delegate.get();
        activityUrlHandler = this.appModule.provideOpenUrlRouter(context);
        inject.NullChecks.checkNotNull(activityUrlHandler);
        return activityUrlHandler;
      case 3:
        abstractAriaMetrics = (AbstractAriaMetrics)this.delegate.get();
        importTracker = this.appModule.provideImportTracker(abstractAriaMetrics);
        inject.NullChecks.checkNotNull(importTracker);
        return importTracker;
      case 2:
        iExtensionProvider = (IExtensionProvider)this.delegate.get();
        extensionRegistrar = this.appModule.provideExtensionRegistrar(iExtensionProvider);
        inject.NullChecks.checkNotNull(extensionRegistrar);
        return extensionRegistrar;
      case 1:
        abstractAriaMetrics = (AbstractAriaMetrics)this.delegate.get();
        documentOptions = this.appModule.provideDocumentOptions(abstractAriaMetrics);
        inject.NullChecks.checkNotNull(documentOptions);
        return documentOptions;
      case 0:
        break;
    }
    context = (Context)this.delegate.get();
    iExtensionProvider = this.appModule.provideExtensionProvider(context);
    inject.NullChecks.checkNotNull(iExtensionProvider);
    return iExtensionProvider;
  }
}
