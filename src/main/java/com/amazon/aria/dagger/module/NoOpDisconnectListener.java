/*
 * Disconnect callback whose onDisconnect does nothing; CsmModule binds it as the
 * OnServiceDisconnect.
 */
package com.amazon.aria.dagger.module;

import amazon.speech.simclient.presentation.OnServiceDisconnect;

public final class NoOpDisconnectListener implements OnServiceDisconnect {
  @Override
  public final void onDisconnect() {}
}
