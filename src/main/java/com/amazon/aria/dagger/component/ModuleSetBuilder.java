/*
 * Holds nine module references in public fields for a caller to set, with no build step or
 * validation in this class. The int constructor ignores its argument and delegates to the private
 * no-argument one, so every field starts null.
 */
package com.amazon.aria.dagger.component;

import com.amazon.aria.dagger.module.InputManagerModule;
import com.amazon.aria.dagger.module.MetricsModule;
import com.amazon.aria.dagger.module.CoreModule;
import com.amazon.aria.dagger.module.ProactiveCachingModule;
import com.amazon.aria.dagger.module.RecoveryModule;
import com.amazon.aria.dagger.module.PrefsModule;
import com.amazon.aria.dagger.module.CsmModule;
import com.amazon.aria.dagger.module.AriaModule2;
import com.amazon.aria.dagger.module.ViewhostModule;

public final class ModuleSetBuilder {

  public CoreModule settingsModule;

  public MetricsModule fileModule;

  public RecoveryModule storageModule;

  public CsmModule cacheModule;

  public AriaModule2 logModule;

  public InputManagerModule sessionModule;

  public PrefsModule networkModule;

  public ProactiveCachingModule timerModule;

  public ViewhostModule threadModule;

  public ModuleSetBuilder(int i) {
    this();
  }

  private ModuleSetBuilder() {}
}
