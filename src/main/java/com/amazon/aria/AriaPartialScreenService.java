/*
 * Runs as a foreground service. On creation it registers a notification channel on API 26 and
 * later, starts in the foreground with the ic_act_sticky_ptt icon, then asks the CSM session from
 * the shared component to finish pending results. A start command whose action extra is "stop"
 * removes the notification and stops the service.
 */
package com.amazon.aria;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.amazon.aria.dagger.component.ApplicationComponent;

import app.store.NotificationBuilder;
import compat.TelemetryArgs;

public class AriaPartialScreenService extends Service {
  public static final int serviceFlag;

  static {
    serviceFlag = 0;
  }

  @Override
  public final IBinder onBind(Intent intent) {
    // Returning null means clients cannot bind to this service; it is only started.
    return null;
  }

  @Override
  public final void onCreate() {
    super.onCreate();
    if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.O) {
      NotificationManager notificationManager =
          (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      TelemetryArgs.prepareChannel();
      NotificationChannel notificationChannel =
          TelemetryArgs.createChannel(
              getApplicationContext().getString(R.string.aria_notification_channel_name));
      notificationManager.createNotificationChannel(notificationChannel);
    }
    NotificationBuilder builder = new NotificationBuilder(this);
    ((Notification) builder.notification).icon = R.drawable.ic_act_sticky_ptt;
    Notification notification = builder.build();
    startForeground(1, notification);
    AriaGlobals globals = AriaGlobals.INSTANCE;
    ((ApplicationComponent) globals.component).getCsmSession().finishPendingResults();
  }

  @Override
  public final int onStartCommand(Intent intent, int flags, int startId) {
    // The return value 2 is START_NOT_STICKY, so the system does not recreate the service after
    // killing it. The "stop" action stops the service on every API level.
    if (!"stop".equals(intent.getStringExtra("action"))) {
      return 2;
    } else {
      stopForeground(true);
      stopSelf();
    }
    return 2;
  }
}
