/*
 * Keeps the process in the foreground for a time the caller chooses. Every start command makes
 * sure one-time setup has run: the notification channel, the foreground notification and a disk
 * prewarm task. It then starts application metrics once per activation and replaces any pending
 * timer with a new one for the requested delay. The static running flag is shared by every
 * instance and is cleared in onDestroy, which also cancels the timer, so a later start repeats the
 * setup.
 */
package com.amazon.aria;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import compat.TelemetryArgs;

import app.latency.ActionTask;
import app.store.NotificationBuilder;

import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.metric.MetricEvent;
import com.amazon.aria.metric.MetricsContext;
import com.amazon.aria.metric.MetricsManager;
import com.amazon.aria.network.DefaultSequentialExecutor;

import java.util.Timer;
import java.util.concurrent.RejectedExecutionException;

/** Foreground service that stays alive until the requested timeout is scheduled to elapse. */
public class KeepAliveService extends Service {

  private static final String TAG = "KeepAliveService";

  /** Binder token returned from |onBind|. */
  public static final Binder binder = new Binder();

  /** Whether the service has already been initialized. */
  public static boolean running = false;

  /** Timer for the requested timeout. */
  public Timer timer;

  /**
   * Every client receives the same static plain Binder, so binding exposes no interface beyond the
   * connection itself.
   */
  @Override
  public final IBinder onBind(final Intent intent) {
    Log.i(TAG, "CustomTabs has connected back.");
    return binder;
  }

  @Override
  public final void onDestroy() {
    // Cancelling here keeps a pending timeout task from firing after the service is gone.
    if (timer != null) {
      timer.cancel();
    }
    // Clearing the flag makes the next start command repeat the foreground setup.
    running = false;
    Log.i(TAG, "Service is shutting down.");
  }

  @SuppressLint("MissingPermission")
  @Override
  public final int onStartCommand(Intent intent, int flags, int startId) {
    // Setup runs once per service lifetime; later start commands only redo the metrics check and
    // the timer.
    if (!running) {
      Log.i(TAG, "Initializing KeepAlive service.");

      // Becoming a foreground service requires a notification with an icon, which is what the
      // notification builder code is doing here.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // On O and later the notification channel is created before startForeground posts the
        // notification.
        TelemetryArgs.prepareChannel();
        @SuppressLint("ObsoleteSdkInt")
        NotificationChannel channel =
            TelemetryArgs.createChannel(getApplicationContext().getString(R.string.aria_channel_id));

        NotificationManager notificationManager =
            (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
      }
      final NotificationBuilder notificationBuilder = new NotificationBuilder(this);
      ((Notification) notificationBuilder.notification).icon = R.drawable.ic_notification;
      startForeground(2, notificationBuilder.build());

      // Mark running so this logic does not run again.
      running = true;

      // The prewarm is best effort: a missing component, a null provider or an executor that
      // rejects the task is only logged, and the service keeps running.
      try {
        final ApplicationComponent component = (ApplicationComponent) AriaGlobals.INSTANCE.component;
        ((DefaultSequentialExecutor) component.executorProvider.get())
            .execute(new ActionTask(component, 11));
      } catch (IllegalStateException | NullPointerException | RejectedExecutionException e) {
        Log.w(TAG, "Failed to start package disk prewarm: " + e);
      }
    }

    // Start the application metrics the first time the process becomes active.
    final AriaGlobals ariaGlobals = AriaGlobals.INSTANCE;
    final MetricsContext metricsContext = ((ApplicationComponent) ariaGlobals.component).getMetricReporter();
    // active makes the metrics start happen once per activation. If a BROADCAST_RECEIVER_START
    // segment is already recorded, nothing is reset and active stays false, so the check repeats
    // on the next start command; otherwise the metrics are reset, the APPLICATION_START clock
    // starts and active becomes true.
    if (!ariaGlobals.active) {
      final MetricsManager metricsManager = (MetricsManager) metricsContext;
      final MetricEvent event = MetricEvent.BROADCAST_RECEIVER_START;
      boolean started;
      synchronized (metricsManager.lock) {
        started = metricsManager.metricSegments.containsKey(event);
      }
      if (!started) {
        metricsManager.reset();
        metricsManager.takeStartTime(MetricEvent.APPLICATION_START);
        ariaGlobals.active = true;
      }
    }

    // Only the latest request's timeout stays pending. For example, a 30000 ms request followed 10
    // s later by a 5000 ms request fires once, 15 s after the first.
    if (timer != null) {
      Log.i(TAG, "Canceling previous timer.");
      timer.cancel();
    }
    timer = new Timer();

    // A missing extra gives a 10000 ms timeout.
    long delay = intent.getLongExtra("Requested_Timeout", 10000L);
    Log.i(TAG, "Timeout is set to: " + delay + "ms.");
    // The timer's own thread runs a DelegatingTimerTask built for this service once the delay
    // elapses.
    timer.schedule(
        new DelegatingTimerTask(
            this,
            1),
        delay);

    return 0;
  }
}
