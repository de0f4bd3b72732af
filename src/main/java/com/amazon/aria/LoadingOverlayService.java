/*
 * Shows a full-screen loading overlay from a foreground service and removes it either on request
 * or after a configurable timeout. Callers use the static startOverlayService and
 * stopOverlayService, and both go through onStartCommand with a START or STOP action. The first
 * START posts the foreground notification, adds the overlay window and schedules the timeout; a
 * START while the overlay is already shown only restarts the timeout. When the timeout fires, its
 * OverlayTask sends a STOP marked as a timeout. STOP clears the state, stops the service and
 * records a LoadingScreen.Dismiss counter whose IsSuccess dimension is false only for timeouts.
 * onDestroy then removes the overlay window.
 */
package com.amazon.aria;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import compat.TelemetryArgs;

import app.store.NotificationBuilder;

import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.dagger.component.RenderingComponent;
import com.amazon.aria.metric.minerva.AplMetricsRouter;
import com.amazon.aria.metric.minerva.MinervaMetricsPublisher;
import com.amazon.aria.metric.upf.PresentationFatalMetric;
import com.amazon.aria.prefs.SharedPrefsWrapper;
import com.amazon.aria.settings.AriaConfiguration;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsInteraction;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsMetricEntry;

import metricmodel.DimensionSpec;
import metrics.MetricsClient;
import metrics.MetricsManager;
import metricmodel.MetricsCounter;

import java.util.ArrayList;

public class LoadingOverlayService extends Service {
  private static final String TAG = "LoadingOverlayService";
  private static final String ACTION_START = "action.START";
  private static final String ACTION_STOP = "action.STOP";
  private static final int NOTIFICATION_ID = 3;
  private static final int DEFAULT_TIMEOUT = 5000;

  /**
   * Timeout callbacks run on the main thread, where onStartCommand cancels and reposts them.
   */
  public final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * A single shared instance lets removeCallbacks cancel exactly the pending timeout.
   */
  public final OverlayTask timeoutTask = new OverlayTask(this, 1);
  public WindowManager windowManager;
  public View overlayView;
  public String domainName;
  public RenderingComponent component;
  /**
   * Null when the intent carried no start time or carried 0.
   */
  public Long interactionStartTime;
  /**
   * Static and volatile because the static stopOverlayService reads it to decide whether a stop is
   * needed; it is true from the first START until a STOP.
   */
  public static volatile boolean running = false;
  /**
   * Holds the last non-null intent received. stopOverlayService copies its domain, start time and
   * event id into the stop intent, and onDestroy passes it to the fatal reporter.
   */
  public static Intent startIntent;

  /** Start the service for the given intent and action */
  public static void startOverlayService(
      @NonNull final Context context, final Intent intent, final String action) {
    Log.i(TAG, "Starting the service for : ".concat(action));
    // The caller's intent is changed in place: its target class and action are overwritten.
    intent.setClass(context, LoadingOverlayService.class);
    intent.setAction(action);
    // From API 26 the start goes through the foreground-service path.
    if (Build.VERSION.SDK_INT >= 26) {
      TelemetryArgs.startForegroundService(context, intent);
    } else {
      context.startService(intent);
    }
  }

  /**
   * Send the service a stop action
   *
   * @param context Android Context
   * @param isStoppedDueToTimeout Whether the service stop is happening because of a timeout
   */
  public static void stopOverlayService(
      @NonNull final Context context, final boolean isStoppedDueToTimeout) {
    Log.i(TAG, "Stop request received for the service");
    // A stop with no overlay up sends nothing, so a second stop in a row has no effect.
    if (!running) {
      Log.i(TAG, "Service not running");
      return;
    }
    final Intent stopIntent = new Intent();
    stopIntent.putExtra("isStoppedDueToTimeout", isStoppedDueToTimeout);
    // Relies on startIntent, which onStartCommand sets before running can become true.
    stopIntent.putExtra("domain_name", startIntent.getStringExtra("domain_name"));
    stopIntent.putExtra(
        "interaction_start_time", startIntent.getLongExtra("interaction_start_time", 0L));
    stopIntent.putExtra("event_id", startIntent.getStringExtra("event_id"));
    startOverlayService(context, stopIntent, ACTION_STOP);
  }

  @Nullable
  @Override
  public final IBinder onBind(final Intent intent) {
    return null;
  }

  @Override
  public final int onStartCommand(final Intent intent, final int flags, final int startId) {
    // A null intent is ignored and the service returns START_NOT_STICKY.
    if (intent != null) {
      // Stored for every intent, STOP included; because the stop intent carries copied extras, the
      // domain and start time stay the same across the stop.
      startIntent = intent;
      domainName = intent.getStringExtra("domain_name");
      // The domain is looked up in this order: domain_name, then providerId, then the empty
      // string, which gives the metric dimension "Aria.".
      if (domainName == null) {
        domainName = intent.getStringExtra("providerId");
        if (domainName == null) {
          domainName = "";
          Log.wtf(TAG, "No domain name received");
        }
      }
      interactionStartTime = intent.getLongExtra("interaction_start_time", 0);
      // A value of 0 is treated as absent.
      if (interactionStartTime == 0L) {
        interactionStartTime = null;
        Log.wtf("q", "No interaction start time received");
      }
      final AriaGlobals ariaGlobals = AriaGlobals.INSTANCE;
      // Read from the globals on every command; the metric code later casts it to
      // ApplicationComponent.
      component = ariaGlobals.component;
      final String action = intent.getAction();
      Log.i(TAG, "Received action: " + action);
      if (ACTION_START.equals(action)) {
        // A second START while the overlay is shown adds no view; it only pushes the deadline
        // back.
        if (running) {
          Log.i(TAG, "Resetting timeout");
          this.scheduleTimeout();
        } else {
          running = true;
          if (Build.VERSION.SDK_INT >= 26) {
            TelemetryArgs.prepareChannel();
            @SuppressLint("ObsoleteSdkInt")
            final NotificationChannel channel =
                TelemetryArgs.createChannel(getApplicationContext().getString(R.string.aria_channel_id));
            final NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
          }
          final NotificationBuilder notificationBuilder = new NotificationBuilder(this);
          ((Notification) notificationBuilder.notification).icon = R.drawable.ic_notification;
          this.startForeground(NOTIFICATION_ID, notificationBuilder.build());
          Log.i(TAG, "Creating overlay");
          // The overlay fills the screen; API 26 and later use TYPE_APPLICATION_OVERLAY instead of
          // the older system overlay type.
          this.windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
          this.overlayView = LayoutInflater.from(this).inflate(R.layout.view_overlay, null);
          final WindowManager.LayoutParams overlayParms =
              new WindowManager.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT,
                  ViewGroup.LayoutParams.MATCH_PARENT,
                  Build.VERSION.SDK_INT >= 26
                      ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                      : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                  8,
                  -3);
          try {
            this.windowManager.addView(this.overlayView, overlayParms);
            // Posting through the view runs the task on the UI thread after the view has been
            // added.
            this.overlayView.post(new OverlayTask(this, 0));
          } catch (final Exception e) {
            // A failed add is only logged; the timeout is still scheduled, so the service still
            // stops itself later.
            Log.wtf(TAG, "Error adding view to WindowManager", e);
          }
          Log.i(TAG, "Starting and scheduling auto-dismissal for overlay");
          this.scheduleTimeout();
        }
      } else if (ACTION_STOP.equals(action) && running) {
        final boolean isStoppedDueToTimeout =
            intent.getBooleanExtra("isStoppedDueToTimeout", false);
        running = false;
        // The pending timeout is cancelled first so that it cannot send a second STOP.
        this.handler.removeCallbacks(this.timeoutTask);
        // The service leaves the foreground and stops on every API level.
        this.stopForeground(true);
        this.stopSelf();
        final ApplicationComponent applicationComponent = (ApplicationComponent) component;
        final MetricsManager metricsManager =
            AplMetricsRouter.createMetricsManager(applicationComponent.getContext());
        final MetricsClient metrics =
            AplMetricsRouter.createMetric(metricsManager, "qgg8/2/02330460");
        final ArrayList dimensions = this.buildMetricsList(applicationComponent);
        // IsSuccess is "false" for a timeout stop and "true" for a requested stop.
        dimensions.add(
            new DimensionSpec(1, "IsSuccess", (isStoppedDueToTimeout) ? "false" : "true"));
        metrics.incrementCounter(
            metrics.registerMetric(
                new MetricsCounter("LoadingScreen.Dismiss", dimensions)));
        metricsManager.flush(true);
      }
    }
    return Service.START_NOT_STICKY;
  }

  /**
   * Builds the standard dimensions from the app version name and "Aria." plus domainName, for
   * example "Aria.weather". The copy into a new ArrayList lets the caller append IsSuccess.
   */
  public final ArrayList buildMetricsList(final RenderingComponent component) {
    final SharedPrefsWrapper prefs =
        (SharedPrefsWrapper) ((ApplicationComponent) component).prefsProvider.get();
    return new ArrayList<>(
        MinervaMetricsPublisher.buildDimensions(
            prefs.getVersionName(),
            "Aria." + domainName,
            false,
            ""));
  }

  /**
   * Cancels any pending timeout before posting a new one, so at most one is pending at a time. Any
   * failure while reading loadingOverlayTimeout from the configuration falls back to 5000 ms.
   */
  public final void scheduleTimeout() {
    this.handler.removeCallbacks(this.timeoutTask);
    final AriaConfiguration configuration =
        ((ApplicationComponent) component).getSettingsStore();
    int timeout;
    try {
      timeout = configuration.getConfig().getInt("loadingOverlayTimeout");
    } catch (final Exception e) {
      Log.w("AriaConfiguration", "Failed to get loadingOverlay timeout value from arcus config.");
      timeout = DEFAULT_TIMEOUT;
    }
    this.handler.postDelayed(this.timeoutTask, (long) timeout);
  }

  @Override
  public final void onDestroy() {
    Log.i(TAG, "onDestroy");
    super.onDestroy();
    // overlayView stays null if no START ever reached inflation, and then there is nothing to
    // remove.
    if (this.overlayView != null) {
      try {
        this.windowManager.removeView(this.overlayView);
      } catch (final Exception e) {
        // A failed removal is reported as a loading-overlay fatal when a start intent is known,
        // then logged and rethrown.
        if (startIntent != null) {
          ((ApplicationComponent) component)
              .getUpfReporter()
              .emit(
                  PresentationFatalMetric.LOADING_OVERLAY,
                  startIntent,
                  UserPerceivedFatalsMetricEntry.MetricType.FATAL,
                  UserPerceivedFatalsInteraction.InteractionType.VOICE,
                  domainName);
        }
        Log.wtf(TAG, "Error removing the view from WindowManager", e);
        throw e;
      }
    }
  }

}
