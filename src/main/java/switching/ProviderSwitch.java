package switching;

import android.content.Context;

import com.amazon.android.hardware.input.AmazonInputManager;
import com.amazon.apl.DocumentManager;
import com.amazon.apl.viewhost.Viewhost;
import com.amazon.aria.ViewhostDocumentController;
import com.amazon.aria.dagger.module.AppProvidesModule;
import com.amazon.aria.dagger.module.CoreModule;
import com.amazon.aria.dagger.module.InputManagerModule;
import com.amazon.aria.dagger.module.MetricsModule;
import com.amazon.aria.dagger.module.PrefsModule;
import com.amazon.aria.dagger.module.ProactiveCachingModule;
import com.amazon.aria.dagger.module.RecoveryModule;
import com.amazon.aria.network.ImportTracker;
import com.amazon.aria.network.NetworkRequestFactory;
import com.amazon.aria.prefs.SharedPrefsWrapper;
import com.amazon.aria.settings.AriaConfiguration;

import inject.LazyProviders;
import inject.NullChecks;
import inject.Provider2;

import java.util.concurrent.ExecutorService;

/**
 * Application-graph bindings built from two dependencies. kind picks the module method, and module
 * and the two providers must hold the types that case casts them to: 7 the presentation interactor
 * and 8 the unified interactors (AppProvidesModule, activity graph), 9 key registration support
 * (InputManagerModule), 10 latency recorder (MetricsModule), 11 network request factory
 * (CoreModule), 12 proactive byte converter (ProactiveCachingModule), 13 recovery manager
 * (RecoveryModule), any other kind the shared preferences wrapper (PrefsModule).
 */
public final class ProviderSwitch implements Provider2 {
  public final Object module;

  public final Provider2 first;

  public final Provider2 second;

  public final int kind;

  public ProviderSwitch(Object module, Provider2 first, Provider2 second, int kind) {
    this.module = module;
    this.first = first;
    this.second = second;
    this.kind = kind;
  }

  @Override
  public final Object get() {
    switch (kind) {
      case 7:
        return NullChecks.checkNotNull(((AppProvidesModule) module).providePresentationInteractor(
            (Viewhost) first.get(), (DocumentManager) second.get()));
      case 8:
        return NullChecks.checkNotNull(((AppProvidesModule) module).provideUnifiedInteractors(
            (ViewhostDocumentController) first.get(), (ViewhostDocumentController) second.get()));
      case 9:
        return ((InputManagerModule) module).provideKeyRegistrationSupport(
            (AmazonInputManager) first.get(), (Context) second.get());
      case 10:
        return NullChecks.checkNotNull(((MetricsModule) module).provideLatencyMetricsService(
            (ExecutorService) first.get(), (Context) second.get()));
      case 11:
        // The HTTP client is handed over unbuilt; the factory builds it on its first request.
        return NullChecks.checkNotNull(((CoreModule) module).provideNetworkClientWrapper(
            LazyProviders.lazy(first), (AriaConfiguration) second.get()));
      case 12:
        return NullChecks.checkNotNull(((ProactiveCachingModule) module).provideProactiveRequestHandler(
            (NetworkRequestFactory) first.get(), (ImportTracker) second.get()));
      case 13:
        return NullChecks.checkNotNull(((RecoveryModule) module).provideRecoveryManager(
            (ExecutorService) first.get(), (SharedPrefsWrapper) second.get()));
      default:
        return NullChecks.checkNotNull(((PrefsModule) module).providePrefsStore(
            (Context) first.get(), (ExecutorService) second.get()));
    }
  }
}
