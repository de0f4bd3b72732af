/*
 * Holds a module and a component in public fields; the int constructor ignores its argument.
 */
package com.amazon.aria.dagger.component;

import com.amazon.aria.dagger.module.ExtensionModule;

public final class ModuleComponentBuilder {

  public ExtensionModule uiModule;

  public RenderingComponent component;

  public ModuleComponentBuilder(int i) {
    this();
  }

  private ModuleComponentBuilder() {}
}
