/*
 * Resolves one of eight application dependencies selected by providerId, by casting the held
 * RenderingComponent to ApplicationComponent and reading a getter or provider field.
 * DaggerRenderingComponent builds instances with ids 0 through 7 and feeds them to its factories.
 * Every branch except the AlexaDisplayClient one passes its value through NullChecks.checkNotNull.
 */
package com.amazon.aria.dagger.component;

import amazon.speech.simclient.display.AlexaDisplayClient;

import com.amazon.apl.DocumentManager;
import com.amazon.apl.android.utils.PackagePathResolver;
import com.amazon.aria.ViewhostDocumentController;
import com.amazon.aria.conversationalstate.PresentationClientWrapper;
import com.amazon.aria.conversationalstate.IntentSequencer;
import com.amazon.aria.network.DefaultSequentialExecutor;
import com.amazon.aria.prefs.SharedPrefsWrapper;

import inject.NullChecks;
import inject.Provider2;

public final class MiscProvider implements Provider2 {
  /**
   * Ids 0 to 6 have cases; every other value reaches the default branch, which returns the NPS
   * interactor.
   */
  public final int providerId;

  public final RenderingComponent component;

  public MiscProvider(RenderingComponent component, int providerId) {
    this.providerId = providerId;
    this.component = component;
  }

  @Override
  public final Object get() {
    return switch (providerId) {
      // Yields the cast value with no NullChecks call, so a null from alexaDisplayProvider reaches
      // the caller; DaggerRenderingComponent passes id 0 into the ConfigTask behind
      // documentManagerProvider.
      case 0 -> (AlexaDisplayClient) ((ApplicationComponent) component).alexaDisplayProvider.get();

      case 1 -> {
        DocumentManager manager = ((ApplicationComponent) component).getDocumentManager();
        NullChecks.checkNotNull(
            manager);
        yield manager;
      }
      case 2 -> {
        PresentationClientWrapper presentationClient =
            (PresentationClientWrapper) ((ApplicationComponent) component).presentationClientProvider.get();
        NullChecks.checkNotNull(
            presentationClient);
        yield presentationClient;
      }
      case 3 -> {
        IntentSequencer sequencer = ((ApplicationComponent) component).getCsmSession();
        NullChecks.checkNotNull(
            sequencer);
        yield sequencer;
      }
      case 4 -> {
        DefaultSequentialExecutor executor =
            (DefaultSequentialExecutor) ((ApplicationComponent) component).executorProvider.get();
        NullChecks.checkNotNull(
            executor);
        yield executor;
      }
      case 5 -> {
        PackagePathResolver resolver =
            (PackagePathResolver) ((ApplicationComponent) component).pathResolverProvider.get();
        NullChecks.checkNotNull(
            resolver);
        yield resolver;
      }
      case 6 -> {
        // Id 6 is preferenceProvider, which both documentControllerProvider and
        // directiveRouterProvider take.
        SharedPrefsWrapper prefs = (SharedPrefsWrapper) ((ApplicationComponent) component).prefsProvider.get();
        NullChecks.checkNotNull(
            prefs);
        yield prefs;
      }
      default -> {
        // Goes through getNpsInteractor, so the value comes from npsInteractorProvider;
        // DaggerRenderingComponent uses id 7 in the telemetryProvider switch.
        ViewhostDocumentController interactor = ((ApplicationComponent) component).getNpsInteractor();
        NullChecks.checkNotNull(
            interactor);
        yield interactor;
      }
    };
  }
}
