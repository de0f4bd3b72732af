/*
 * Dispatches by switchId to three AriaModule2 bindings that take no arguments: 0 gives a
 * PresenterStack, 1 a DocumentManager keyed by String and any other value a SequencerState. The
 * module creates a new object on each call, so get itself keeps no single instance; any sharing
 * has to come from whoever holds this provider.
 */
package com.amazon.aria.dagger.module;

import com.amazon.apl.DocumentManager;
import com.amazon.apl.viewhost.PreparedDocument;
import com.amazon.aria.PresenterStack;
import com.amazon.aria.conversationalstate.SequencerState;

import inject.NullChecks;
import inject.Provider2;

public final class SingletonProvider implements Provider2 {
  public final int switchId;

  public final AriaModule2 module;

  public SingletonProvider(AriaModule2 module, int switchId) {
    this.switchId = switchId;
    this.module = module;
  }

  @Override
  public final Object get() {
    switch (switchId) {
      case 0: // com.amazon.aria.PresenterStack
      {
        PresenterStack result = module.provideCommandProcessor();
        NullChecks.checkNotNull(result);
        return result;
      }
      case 1: // com.amazon.apl.DocumentManager<java.lang.String, com.amazon.apl.viewhost.PreparedDocument>
      {
        DocumentManager<String, PreparedDocument> result = module.provideDocumentManager();
        NullChecks.checkNotNull(result);
        return result;
      }
      default: // com.amazon.aria.conversationalstate.SequencerState
      {
        SequencerState result = module.provideStateTracker();
        NullChecks.checkNotNull(result);
        return result;
      }
    }
  }
}
