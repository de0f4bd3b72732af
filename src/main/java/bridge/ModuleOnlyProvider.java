package bridge;

import com.amazon.aria.dagger.module.AriaDirectiveModule;
import com.amazon.aria.dagger.module.AriaModule;
import com.amazon.aria.dagger.module.ContentNetworkModule;
import com.amazon.aria.dagger.module.CoreModule;
import com.amazon.aria.dagger.module.CsmModule;

import inject.NullChecks;
import inject.Provider2;

/**
 * Bindings that need nothing but their module: kind 10 the focus controller (AriaModule), 11 the
 * endpoint state identifier (CoreModule), 18 the content data retriever (ContentNetworkModule), 19
 * the document holder (AriaDirectiveModule), any other kind the presentation-service disconnect
 * listener (CsmModule).
 */
public final class ModuleOnlyProvider implements Provider2 {
  public final Object module;

  public final int kind;

  public ModuleOnlyProvider(Object module, int kind) {
    this.module = module;
    this.kind = kind;
  }

  @Override
  public final Object get() {
    switch (kind) {
      case 10:
        return NullChecks.checkNotNull(((AriaModule) module).provideControllerImpl());
      case 18:
        return NullChecks.checkNotNull(((ContentNetworkModule) module).provideContent());
      case 19:
        return NullChecks.checkNotNull(((AriaDirectiveModule) module).provideBasicDocument());
      case 11:
        return NullChecks.checkNotNull(((CoreModule) module).provideEndpointStateIdentifier());
      default:
        return NullChecks.checkNotNull(((CsmModule) module).provideDisconnectListener());
    }
  }
}
