/*
 * Supplies the extension wiring: a DiscoveryExtensionsProvider built on the context, and an
 * ExtensionRegistrar with that provider added to it. Resolving the registrar therefore first
 * resolves the provider. Both methods throw NullPointerException on a null argument before
 * constructing anything.
 */
package com.amazon.aria.dagger.module;

import android.content.Context;

import com.amazon.alexaext.DiscoveryExtensionsProvider;
import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.alexaext.IExtensionProvider;

import dagger.Provides;

import java.util.Objects;

import lombok.NonNull;

public class ExtensionModule {
  @Provides
  public IExtensionProvider provideExtensionProvider(@NonNull Context context) {
    Objects.requireNonNull(context, "context is marked non-null but is null");
    IExtensionProvider discoveryExtensionsProvider = new DiscoveryExtensionsProvider(context);
    return discoveryExtensionsProvider;
  }

  @Provides
  public ExtensionRegistrar provideExtensionRegistrar(@NonNull IExtensionProvider extensionProvider) {
    Objects.requireNonNull(extensionProvider, "extensionProvider is marked non-null but is null");
    return new ExtensionRegistrar().addProvider(extensionProvider);
  }
}
