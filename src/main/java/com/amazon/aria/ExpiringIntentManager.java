/*
 * Keeps intents by string key in intents and a TimerTask per key in expiryTasks, with a Timer for
 * scheduling. Expiring a key removes both entries, drops the matching intent from the CSM
 * session's pending queue, acknowledges the directive rebuilt from the intent, counts the expiry
 * and finishes rendering. expireAll does this for each key after cancelling its task.
 */
package com.amazon.aria;

import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.directive.DirectiveIntent;

import android.content.Intent;
import android.util.Log;

import com.amazon.apl.android.providers.ITelemetryProvider;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import com.amazon.aria.conversationalstate.IntentSequencer;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.settings.AriaConfiguration;
import com.amazon.aria.utils.DirectiveClientWrapper;
import com.amazon.aria.dagger.component.ApplicationComponent;

public final class ExpiringIntentManager {
  public final AriaConfiguration settings;
  public final ConcurrentHashMap expiryTasks;
  public final DirectiveClientWrapper utils;
  public final AbstractAriaMetrics metrics;
  public final ConcurrentHashMap intents;
  public final Timer timer;

  public ExpiringIntentManager(
          AriaConfiguration settings, DirectiveClientWrapper utils, AbstractAriaMetrics metrics) {
    // The true argument makes the timer's thread a daemon, so it does not keep the process alive.
    this.timer = new Timer(true);
    this.expiryTasks = new ConcurrentHashMap();
    this.intents = new ConcurrentHashMap();
    this.settings = settings;
    this.utils = utils;
    this.metrics = metrics;
  }

  public final void expireAll() {
    if (!this.intents.isEmpty()) {
      Iterator keys = this.intents.keySet().iterator();

      while (keys.hasNext()) {
        String key = (String) keys.next();
        // The task is cancelled here because expireIntent only removes it from the map and does
        // not cancel it.
        TimerTask task = (TimerTask) this.expiryTasks.remove(key);
        if (task != null) {
          task.cancel();
        }

        this.expireIntent(key);
      }
    }
  }

  public final void expireIntent(String key) {
    Objects.requireNonNull(key, "key is marked non-null but is null");
    final String tag = "ExpiringIntentManager";

    // ConcurrentHashMap.remove is atomic, so if expireIntent runs twice for one key, only one call
    // gets the intent and acknowledges it.
    Intent expiredIntent = (Intent) this.intents.remove(key);
    this.expiryTasks.remove(key);
    if (expiredIntent != null) {
      Log.i(tag, "Intent expired. Sending Acknowledgement to SIM.");
      IntentSequencer sequencer =
              ((ApplicationComponent) AriaGlobals.INSTANCE.component).getCsmSession();
      // Drop the matching queued intent, if any.
      ArrayDeque pendingIntents = sequencer.pendingIntents;
      for (Intent pending : (ArrayDeque<Intent>) pendingIntents) {
        if (key.equals(pending.getStringExtra("intentId"))) {
          pendingIntents.remove(pending);
          // The break is needed as well as wanted. Removing from the ArrayDeque during the
          // for-each loop would make the next call to next() throw
          // ConcurrentModificationException, so only the first match is removed.
          break;
        }
      }
      Directive intent = DirectiveIntent.fromIntent(expiredIntent);
      this.utils.acknowledge(intent);
      AbstractAriaMetrics metrics = this.metrics;
      metrics.incrementCount(
          metrics.createMetricId("Aria", "ExpiredIntentCount", ITelemetryProvider.Type.COUNTER));
      this.metrics.finishRendering();
    }
  }
}
