/*
 * A single Provider2 implementation serves three bindings of AriaDirectiveModule. The
 * providerIndex fixed at construction chooses which module method get() calls. For every index the
 * IntentSequencer comes from the component's get(), and each result goes through
 * NullChecks.checkNotNull before it is returned. Index 0 yields the session handler, 1 the token
 * handler, and any other value the context handler.
 */
package com.amazon.aria.dagger.module;

import com.amazon.aria.conversationalstate.IntentSequencer;
import com.amazon.aria.dagger.component.MiscProvider;
import com.amazon.aria.directive.ContextDirectiveHandler;
import com.amazon.aria.directive.SessionDirectiveHandler;
import com.amazon.aria.directive.TokenDirectiveHandler;

/**
 * Provider that dispatches to one of the module's provider methods, chosen by index.
 */
public final class AriaDirectiveModuleFactory implements inject.Provider2 {
  /**
   * Set once in the constructor; values other than 0 and 1 fall through to the context handler.
   */
  public final int providerIndex;

  public final AriaDirectiveModule module;

  /**
   * Whatever its get() returns is cast to IntentSequencer on every call, so a component yielding
   * another type fails with ClassCastException when get() runs.
   */
  public final MiscProvider component;

  public AriaDirectiveModuleFactory(AriaDirectiveModule module, MiscProvider component,
      int providerIndex) {
    this.providerIndex = providerIndex;
    this.module = module;
    this.component = component;
  }

  @Override
  public final Object get() {
    // No caching happens here: each get() asks the module for a new handler.
    switch (providerIndex) {
      case 0: { // SessionDirectiveHandler
        IntentSequencer intentSequencer = (IntentSequencer) component.get();
        SessionDirectiveHandler handler = module.provideSendIndexListDirective(intentSequencer);
        inject.NullChecks.checkNotNull(handler);
        return handler;
      }

      case 1: { // TokenDirectiveHandler
        IntentSequencer intentSequencer = (IntentSequencer) component.get();
        TokenDirectiveHandler handler = module.provideSendTokenListDirective(intentSequencer);
        inject.NullChecks.checkNotNull(handler);
        return handler;
      }

      default: { // ContextDirectiveHandler
        IntentSequencer intentSequencer = (IntentSequencer) component.get();
        ContextDirectiveHandler handler = module.provideUpdateIndexListDirective(intentSequencer);
        inject.NullChecks.checkNotNull(handler);
        return handler;
      }
    }
  }
}
