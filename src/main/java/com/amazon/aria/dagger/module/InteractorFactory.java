/*
 * Provider that calls one of five ViewhostModule bindings chosen by the switch id. Each binding
 * takes two arguments, resolved from the two injected providers in the same order. Ids 0 and 1
 * build response converters from a NetworkRequestFactory and an ImportTracker, id 2 builds
 * OpenUrlMetrics from metrics and configuration, and id 3 and any other id build
 * ViewhostDocumentControllers from a Viewhost and a DocumentManager. Each provider must supply the
 * type that the chosen id casts it to, or get fails with ClassCastException. Each result then goes
 * through inject.NullChecks.checkNotNull.
 */
package com.amazon.aria.dagger.module;

import com.amazon.apl.DocumentManager;
import com.amazon.apl.viewhost.Viewhost;
import com.amazon.aria.ViewhostDocumentController;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.network.BytesResponseConverter;
import com.amazon.aria.network.ImportTracker;
import com.amazon.aria.network.NetworkRequestFactory;
import com.amazon.aria.network.StringResponseConverter;
import com.amazon.aria.openurl.OpenUrlMetrics;
import com.amazon.aria.settings.AriaConfiguration;

public final class InteractorFactory implements inject.Provider2 {
  public final ViewhostModule appModule;

  public final inject.Provider2 firstDependency;

  public final inject.Provider2 secondDependency;

  public final int switchId;

  public InteractorFactory(ViewhostModule paramViewhostModule, inject.Provider2 paramProvider1, inject.Provider2 paramProvider2, int paramInt) {
    this.switchId = paramInt;
    this.appModule = paramViewhostModule;
    this.firstDependency = paramProvider1;
    this.secondDependency = paramProvider2;
  }

  @Override
  public final Object get() {
    Viewhost viewhost;
    BytesResponseConverter bytesResponseConverter;
    ViewhostDocumentController viewhostDocumentController;
    OpenUrlMetrics openUrlMetrics;
    AbstractAriaMetrics abstractAriaMetrics;
    DocumentManager documentManager;
    NetworkRequestFactory networkRequestFactory;
    AriaConfiguration ariaConfiguration;
    StringResponseConverter stringResponseConverter;
    ImportTracker importTracker1, importTracker2;
    // The switch id selects which binding this provider supplies.
    switch (this.switchId) {
      default:
        viewhost = (Viewhost)this.firstDependency.get();
        documentManager = (DocumentManager)this.secondDependency.get();
        // Unrecognised ids fall through to the NPS-rendering controller. Id 3 takes the same
        // arguments but calls the document-preparation method instead.
        viewhostDocumentController = this.appModule.provideViewhostInteractorForNpsRendering(viewhost, documentManager);
        inject.NullChecks.checkNotNull(viewhostDocumentController);
        return viewhostDocumentController;
      case 3:
        viewhost = (Viewhost)this.firstDependency.get();
        documentManager = (DocumentManager)this.secondDependency.get();
        viewhostDocumentController = this.appModule.provideViewhostInteractorForDocumentPreparation(viewhost, documentManager);
        inject.NullChecks.checkNotNull(viewhostDocumentController);
        return viewhostDocumentController;
      case 2:
        abstractAriaMetrics = (AbstractAriaMetrics)this.firstDependency.get();
        ariaConfiguration = (AriaConfiguration)this.secondDependency.get();
        openUrlMetrics = this.appModule.provideOpenUrlHandler(abstractAriaMetrics, ariaConfiguration);
        inject.NullChecks.checkNotNull(openUrlMetrics);
        return openUrlMetrics;
      case 1:
        networkRequestFactory = (NetworkRequestFactory)this.firstDependency.get();
        importTracker1 = (ImportTracker)this.secondDependency.get();
        // Id 1 yields the byte-based converter and id 0 the string-based one, both from the same
        // pair of arguments.
        bytesResponseConverter = this.appModule.provideRiveRequestHandler(networkRequestFactory, importTracker1);
        inject.NullChecks.checkNotNull(bytesResponseConverter);
        return bytesResponseConverter;
      case 0:
        break;
    }
    networkRequestFactory = (NetworkRequestFactory)this.firstDependency.get();
    importTracker2 = (ImportTracker)this.secondDependency.get();
    stringResponseConverter = this.appModule.provideNetworkRequestHandler(networkRequestFactory, importTracker2);
    inject.NullChecks.checkNotNull(stringResponseConverter);
    return stringResponseConverter;
  }
}
