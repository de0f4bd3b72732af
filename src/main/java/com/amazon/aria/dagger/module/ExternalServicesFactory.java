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

/**
 * Supplies one of six app-module bindings chosen by switchId. The delegate supplies the single
 * input that binding needs, so it must yield the type the chosen case casts to.
 */
public final class ExternalServicesFactory implements injection.Provider2 {
  public final AppModule appModule;

  public final injection.Provider2 delegate;

  public final int switchId;

  public ExternalServicesFactory(AppModule paramAppModule, injection.Provider2 paramProvider, int paramInt) {
    this.switchId = paramInt;
    this.appModule = paramAppModule;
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
      // Any id outside 0 to 5 lands here and builds the NPS view host from a ViewhostConfig.
      default:
        viewhostConfig = (ViewhostConfig)this.delegate.get();
        viewhost = this.appModule.provideNpsViewhost(viewhostConfig);
        injection.NullChecks.checkNotNull(viewhost);
        return viewhost;
      case 5:
        viewhostConfig = (ViewhostConfig)this.delegate.get();
        viewhost = this.appModule.provideViewhost(viewhostConfig);
        injection.NullChecks.checkNotNull(viewhost);
        return viewhost;
      case 4:
        // Ids 4 and 0 both need a Context from the delegate, and ids 3 and 1 both need metrics.
        // Any other type fails at the cast.
        context = (Context)this.delegate.get();
        activityUrlHandler = this.appModule.provideOpenUrlRouter(context);
        injection.NullChecks.checkNotNull(activityUrlHandler);
        return activityUrlHandler;
      case 3:
        abstractAriaMetrics = (AbstractAriaMetrics)this.delegate.get();
        importTracker = this.appModule.provideImportTracker(abstractAriaMetrics);
        injection.NullChecks.checkNotNull(importTracker);
        return importTracker;
      case 2:
        iExtensionProvider = (IExtensionProvider)this.delegate.get();
        extensionRegistrar = this.appModule.provideExtensionRegistrar(iExtensionProvider);
        injection.NullChecks.checkNotNull(extensionRegistrar);
        return extensionRegistrar;
      case 1:
        abstractAriaMetrics = (AbstractAriaMetrics)this.delegate.get();
        documentOptions = this.appModule.provideDocumentOptions(abstractAriaMetrics);
        injection.NullChecks.checkNotNull(documentOptions);
        return documentOptions;
      case 0:
        // Id 0 leaves the switch and is served by the code below it.
        break;
    }
    context = (Context)this.delegate.get();
    iExtensionProvider = this.appModule.provideExtensionProvider(context);
    injection.NullChecks.checkNotNull(iExtensionProvider);
    return iExtensionProvider;
  }
}
