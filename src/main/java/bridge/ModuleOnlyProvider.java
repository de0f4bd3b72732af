package bridge;

import com.amazon.aria.dagger.module.CoreModule;
import com.amazon.aria.dagger.module.CsmModule;

import inject.NullChecks;
import inject.Provider2;

/**
 * Application-graph bindings that need nothing but their module: kind 11 the endpoint state
 * identifier (CoreModule), any other kind the presentation-service disconnect listener (CsmModule).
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
      case 11:
        return NullChecks.checkNotNull(((CoreModule) module).provideEndpointStateIdentifier());
      default:
        return NullChecks.checkNotNull(((CsmModule) module).provideDisconnectListener());
    }
  }
}
