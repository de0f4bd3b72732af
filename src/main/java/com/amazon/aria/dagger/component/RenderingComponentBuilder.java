package com.amazon.aria.dagger.component;

import com.amazon.aria.dagger.module.AplModule;
import com.amazon.aria.dagger.module.AppProvidesModule;
import com.amazon.aria.dagger.module.ContentNetworkModule;
import com.amazon.aria.dagger.module.AriaModule;
import com.amazon.aria.dagger.module.AriaDirectiveModule;
import com.amazon.aria.dagger.module.MediaPlayerModule;
import com.amazon.aria.dagger.module.TtsPlayerModule;

import inject.NullChecks;

/**
 * Builder for the rendering component
 */
public final class RenderingComponentBuilder {

  public AppProvidesModule appProvidesModule;

  public AriaDirectiveModule viewhostModule;

  public AplModule applicationModule;

  public MediaPlayerModule metricsModule;

  public AriaModule ariaModule;

  public ContentNetworkModule documentModule;

  public TtsPlayerModule configModule;

  public RenderingComponent rootComponent;

  /**
   * The int argument is ignored, and all fields start null.
   */
  public RenderingComponentBuilder(int i) {
    this();
  }

  /**
   * Builds fully formed instance of DaggerRenderingComponent
   */
  public final DaggerRenderingComponent build() {
    // appProvidesModule, ariaModule and rootComponent are required, while the other four modules
    // default to new instances. The defaults are stored in the builder, so a second build() reuses
    // them, while each call returns a new component.
    NullChecks.checkSet(appProvidesModule,
        AppProvidesModule.class);
    if (viewhostModule == null) {
      this.viewhostModule = new AriaDirectiveModule(); 
    }
    if (applicationModule == null) {
      this.applicationModule = new AplModule(); 
    }
    if (metricsModule == null) {
      this.metricsModule = new MediaPlayerModule(); 
    }
    NullChecks.checkSet(ariaModule,
        AriaModule.class);
    if (documentModule == null) {
      this.documentModule = new ContentNetworkModule(); 
    }
    if (configModule == null) {
      this.configModule = new TtsPlayerModule(); 
    }
    // This is checked last, after the defaults have been written into the builder.
    NullChecks.checkSet(rootComponent,
        RenderingComponent.class);
    return new DaggerRenderingComponent(appProvidesModule, viewhostModule, applicationModule, metricsModule, ariaModule, documentModule, configModule, rootComponent);
  }

  private RenderingComponentBuilder() {}
}
