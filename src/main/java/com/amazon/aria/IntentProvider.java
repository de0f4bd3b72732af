package com.amazon.aria;

import android.content.Intent;

import androidx.annotation.Nullable;

/**
 * Supplies an intent, or null when none is available.
 */
public interface IntentProvider {
  @Nullable Intent getIntent();
}
