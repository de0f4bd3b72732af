package inject;

import dagger.Lazy;

/**
 * Wraps a provider so that its binding is built once, on the first get(), and the same instance is
 * returned afterwards, from any thread. The wrapper serves both as a provider and as a Lazy.
 */
public final class LazyProviders implements Provider2, Lazy {
  private static final Object UNSET = new Object();

  private volatile Provider2 provider;

  private volatile Object instance = UNSET;

  private LazyProviders(Provider2 provider) {
    this.provider = provider;
  }

  /** Returns provider itself when it already keeps its instance. */
  public static LazyProviders of(Provider2 provider) {
    NullChecks.checkNotNull(provider);
    return provider instanceof LazyProviders ? (LazyProviders) provider : new LazyProviders(provider);
  }

  /** The activity graph's name for of. */
  public static LazyProviders provider(Provider2 provider) {
    return of(provider);
  }

  public static Lazy lazy(Provider2 provider) {
    return of(provider);
  }

  @Override
  public Object get() {
    Object result = instance;
    if (result == UNSET) {
      synchronized (this) {
        result = instance;
        if (result == UNSET) {
          result = provider.get();
          instance = result;
          // The binding is built: the provider and what it holds can go.
          provider = null;
        }
      }
    }
    return result;
  }
}
