/*
 * Supplies either the Context or the ExtensionExecutor from AriaModule2, chosen by caseId, with no
 * upstream providers needed.
 */
package com.amazon.aria.dagger.module;

import android.content.Context;

import com.amazon.alexaext.ExtensionExecutor;

public final class ContextExecutorFactory implements inject.Provider2 {
  public final int caseId;

  public final AriaModule2 module;

  public ContextExecutorFactory(AriaModule2 module, int caseId) {
    this.caseId = caseId;
    this.module = module;
  }

  @Override
  public final Object get() {
    switch (caseId) {
      case 0: {
        // Case 0 yields the Context; any other caseId yields the executor.
        Context context = module.provideContext();
        inject.NullChecks.checkNotNull(context);
        return context;
      }
      // Reached by caseId 1 and by any value other than 0.
      default: {
        ExtensionExecutor executor = module.provideExtensionExecutor();
        inject.NullChecks.checkNotNull(executor);
        return executor;
      }
    }
  }
}
