package com.amazon.aria;

import android.content.Intent;

import androidx.annotation.Nullable;

/**
 * Supplies an intent, or null when none is available.
 */
public interface IntentProvider {
  @Nullable Intent getIntent();

  /**
   * The intent the owner's document is rendered from; an owner that keeps a recovery session
   * returns the session's newest intent.
   */
  @Nullable
  default Intent getLaunchIntent() {
    return getIntent();
  }
}
