/*
 * Builds one activity-graph object from seven providers each time get is called. The module's
 * runtime type chooses the factory: an AriaModule gets the providers as the session controller's
 * inputs, and anything else is cast to AriaDirectiveModule and gets them as the render-document
 * handler's inputs. Both results pass through NullChecks.checkNotNull.
 */
package com.amazon.aria.dagger.module;

import com.amazon.aria.content.JsonContentDataRetriever;
import com.amazon.aria.conversationalstate.ClientHandleFactory;
import com.amazon.aria.conversationalstate.DisplayClientController;
import com.amazon.aria.conversationalstate.IntentSequencer;
import com.amazon.aria.conversationalstate.PresentationController;
import com.amazon.aria.conversationalstate.SimController;
import com.amazon.aria.controller.FocusController;
import com.amazon.aria.document.DocumentHolder;
import com.amazon.aria.document.UnifiedDocumentRenderer;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.metric.tsb.TsbEmitter;
import com.amazon.aria.network.ImportTracker;
import com.amazon.aria.prefs.SharedPrefsWrapper;

import app.latency.LatencyRecorder;

import inject.NullChecks;
import inject.Provider2;

/**
 * Activity-graph bindings built from seven dependencies, read in the module method's argument
 * order: the module picks the method, the session controller (AriaModule) or the render-document
 * handler (AriaDirectiveModule).
 */
public final class ControllerModule implements Provider2 {
  public final Object module;

  /**
   * Provides a ClientHandleFactory for AriaModule and a SimController for AriaDirectiveModule; the
   * later providers likewise change meaning with the module.
   */
  public final Provider2 first;

  public final Provider2 second;

  public final Provider2 third;

  public final Provider2 fourth;

  public final Provider2 fifth;

  public final Provider2 sixth;

  public final Provider2 seventh;

  /**
   * The providers must be given in the order of the chosen module method's parameters, since each
   * is cast to that parameter's type.
   */
  public ControllerModule(Object module, Provider2 first, Provider2 second, Provider2 third,
      Provider2 fourth, Provider2 fifth, Provider2 sixth, Provider2 seventh) {
    this.module = module;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.fifth = fifth;
    this.sixth = sixth;
    this.seventh = seventh;
  }

  @Override
  public final Object get() {
    // Providers are read only inside the chosen branch, in argument order, each once per get call.
    if (module instanceof AriaModule) {
      return NullChecks.checkNotNull(((AriaModule) module).provideStateMachine(
          (ClientHandleFactory) first.get(), (PresentationController) second.get(),
          (DisplayClientController) third.get(), (FocusController) fourth.get(),
          (AbstractAriaMetrics) fifth.get(), (TsbEmitter) sixth.get(),
          (SharedPrefsWrapper) seventh.get()));
    }
    // A module of any other type fails this cast with a ClassCastException.
    return NullChecks.checkNotNull(((AriaDirectiveModule) module).provideDocumentDirective(
        (SimController) first.get(), (IntentSequencer) second.get(),
        (JsonContentDataRetriever) third.get(), (ImportTracker) fourth.get(),
        (DocumentHolder) fifth.get(), (UnifiedDocumentRenderer) sixth.get(),
        (LatencyRecorder) seventh.get()));
  }
}
