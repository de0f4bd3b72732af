/*
 * Turns the DismissTimer and DeleteTimer document commands into broadcasts that carry a timer
 * token and require a receiver permission. The APL runtime learns the command names and their
 * required token property from getCommandDefinitions. It then routes each invocation to
 * onExtensionEvent, which checks the target, pulls the token from the resources map and calls
 * sendAlertBroadcast with the matching action. contextRef is a public field the class never
 * assigns itself, so the owner must set it before any command arrives.
 */
package com.amazon.aria.extension;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.apl.android.ExtensionCommandDefinition;
import com.amazon.apl.android.ExtensionEventHandler;
import com.amazon.apl.android.dependencies.IExtensionEventCallback;
import com.amazon.apl.android.dependencies.IExtensionImageFilterCallback;
import com.amazon.apl.android.providers.IExtension;

import java.util.Objects;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Extension to delete/dismiss timers. */
public final class AlertsExtension implements IExtensionEventCallback, IExtension {

  /**
   * The command definitions and the target check in onExtensionEvent both use this URI. A command
   * only acts when its target matches this URI exactly.
   */
  private static final String URI = "aplext:alerts:10";
  private static final String LOG_TAG = "AlertsExtension";
  public WeakReference<Context> contextRef;

  @NonNull
  @Override
  public List<ExtensionCommandDefinition> getCommandDefinitions() {
    final List<ExtensionCommandDefinition> commands = new ArrayList<>();
    // Both commands require a token and disallow fast mode. The empty string is only the default
    // the definition declares.
    commands.add(
        new ExtensionCommandDefinition(URI, "DismissTimer")
            .allowFastMode(false)
            .property("token", "", true));
    commands.add(
        new ExtensionCommandDefinition(URI, "DeleteTimer")
            .allowFastMode(false)
            .property("token", "", true));
    return commands;
  }

  @NonNull
  @Override
  public List<ExtensionEventHandler> getEventHandlers() {
    return Collections.emptyList();
  }

  /**
   * The token goes under the extra key notificationId. sendBroadcast with a permission delivers
   * only to receivers that hold it. If the context has been collected, the method logs and sends
   * nothing.
   */
  public void sendAlertBroadcast(final String intent, @NonNull final String token) {
    final Intent alertIntent = new Intent(intent);
    alertIntent.putExtra("notificationId", token);

    final Context context = contextRef.get();

    if (context == null) {
      Log.wtf(LOG_TAG, "Null context. Unable to send broadcast.");
      return;
    }
    context.sendBroadcast(alertIntent, "amazon.alarms.ALARM_OPERATIONS");
    alertIntent.getAction();
  }

  @NonNull
  @Override
  public IExtensionEventCallback getCallback() {
    return this;
  }

  @NonNull
  @Override
  public String getUri() {
    return URI;
  }

  @Override
  public Object getEnvironment() {
    return null;
  }

  @NonNull
  @Override
  public IExtensionImageFilterCallback getFilterCallback() {
    return IExtension.super.getFilterCallback();
  }

  @NonNull
  @Override
  public List getFilterDefinitions() {
    return IExtension.super.getFilterDefinitions();
  }

  @Override
  public void onExtensionEvent(
      @NonNull String eventName,
      @NonNull String target,
      @Nullable Map<String, Object> data,
      @Nullable Map<String, Object> resources,
      @NonNull IExtensionEventCallbackResult result) {
    // If extension command, resources, or params is null or empty do nothing.
    if (TextUtils.isEmpty(eventName)) {
      return;
    }
    // The token is read from resources, not data. A null or empty resources map, or any target
    // other than URI, ends the call with no broadcast.
    if (!TextUtils.isEmpty(target) && URI.equals(target) && resources != null && !resources.isEmpty()) {
      String token = null;
      try {
        Object tokenObj = resources.get("token");
        // A non-String token makes the cast throw. The catch swallows that exception and token
        // stays null, so no broadcast follows.
        token = tokenObj != null ? String.class.cast(tokenObj) : null;
      } catch (Exception ex) {
      }

      if (!TextUtils.isEmpty(token)) {
        // DismissTimer maps to the stop action and DeleteTimer to the cancel action. Any other
        // event name is ignored.
        switch (eventName) {
          case "DismissTimer":
            sendAlertBroadcast(
                "amazon.alexa.alerts.extension.stop",
                Objects.requireNonNull(token, "token is marked non-null but is null"));
            break;
          case "DeleteTimer":
            sendAlertBroadcast(
                "amazon.alexa.alerts.extension.cancel",
                Objects.requireNonNull(token, "token is marked non-null but is null"));
            break;
        }
      }
    }
  }
}
