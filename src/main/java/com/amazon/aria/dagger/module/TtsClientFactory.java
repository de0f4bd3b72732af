/*
 * Provider for the two text-to-speech bindings of AppProvidesModule, chosen by the switch id. Any
 * nonzero id resolves a Context from the injected provider and builds a new TtsPlayerClient. Id 0
 * instead expects that same provider to supply a TtsPlayerClient, which it wraps in a
 * TtsPlayerClientWrapper. A provider of the wrong type makes get throw ClassCastException.
 */
package com.amazon.aria.dagger.module;

import amazon.speech.simclient.tts.TtsPlayerClient;

import android.content.Context;

import com.amazon.aria.conversationalstate.TtsPlayerClientWrapper;

public final class TtsClientFactory implements inject.Provider2 {
  public final inject.Provider2 contextProvider;

  public final AppProvidesModule appModule;

  public final int switchId;

  public TtsClientFactory(AppProvidesModule paramAppProvidesModule, inject.Provider2 paramProvider, int paramInt) {
    this.switchId = paramInt;
    this.appModule = paramAppProvidesModule;
    this.contextProvider = paramProvider;
  }

  @Override
  public final Object get() {
    switch (this.switchId) {
      default:
        Context context = (Context)this.contextProvider.get();
        TtsPlayerClient playerClient = this.appModule.provideTtsPlayerClient(context);
        inject.NullChecks.checkNotNull(playerClient);
        return playerClient;
      case 0:
        break;
    } 
    TtsPlayerClient ttsPlayerClient = (TtsPlayerClient)this.contextProvider.get();
    TtsPlayerClientWrapper ttsPlayerClientWrapper = this.appModule.provideTtsSpeechClient(ttsPlayerClient);
    inject.NullChecks.checkNotNull(ttsPlayerClientWrapper);
    return ttsPlayerClientWrapper;
  }
}
