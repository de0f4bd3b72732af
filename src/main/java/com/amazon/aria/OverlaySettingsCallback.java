/*
 * Runs when the window instance info arrives. It builds an OverlaySettingsPayloadExtras from the
 * manager's viewport settings for windowId and from the partialScreen configuration, and stores it
 * in slot 0 of the array passed to the constructor. It then turns that payload into
 * OverlaySettings for windowId and shows the overlay for the stored intent. The array is shared
 * with whoever created the callback, so that caller can read the payload afterwards; the array
 * needs at least one slot.
 */
package com.amazon.aria;

import amazon.speech.simclient.display.client.ClientWindowInstance;

import android.content.Intent;

import com.amazon.apl.overlay.settings.IOverlayWindowInstanceInfoCallback;
import com.amazon.apl.overlay.settings.OverlaySettings;
import com.amazon.apl.overlay.settings.OverlaySettingsPayloadExtras;

import com.amazon.aria.device.DeviceProperties;

/** Builds the overlay settings for a window instance and shows the overlay with them. */
public final class OverlaySettingsCallback implements IOverlayWindowInstanceInfoCallback {
  public final PartialScreenManager partialScreenManager;

  public final OverlaySettingsPayloadExtras[] settingsPayloads;
  public final String windowId;
  public final Intent intent;

  public OverlaySettingsCallback(
      PartialScreenManager partialScreenManager, OverlaySettingsPayloadExtras[] settingsPayloads, String windowId,
      Intent intent) {
    this.settingsPayloads = settingsPayloads;
    this.windowId = windowId;
    this.intent = intent;

    this.partialScreenManager = partialScreenManager;
  }

  @Override
  public final void onWindowInstanceInfo(ClientWindowInstance client_window_instance) {
    // TV devices pass 1920 and 400 to the viewport width and height lookups; other devices pass -1
    // to both.
    settingsPayloads[0] =
        OverlaySettingsPayloadExtras.builder()
            .layoutResource(R.layout.surface_view)
            .width(
                this.partialScreenManager
                    .overlayScreenSettings
                    .getPartialScreenViewportWidth(
                        this.windowId,
                        (DeviceProperties.isTvDevice(partialScreenManager.context))
                            ? 1920
                            : -1))
            .height(
                this.partialScreenManager
                    .overlayScreenSettings
                    .getPartialScreenViewportHeight(
                        this.windowId,
                        (DeviceProperties.isTvDevice(partialScreenManager.context))
                            ? 400
                            : -1))
            .backgroundScrimAlpha(
                partialScreenManager
                    .settings
                    .getIntConfig(
                        166,
                        "partialScreen",
                        "backgroundScrimAlpha"))
            .enterAnimationDurationMillis(
                partialScreenManager
                    .settings
                    .getIntConfig(
                        667,
                        "partialScreen",
                        "enterAnimationDurationMillis"))
            .exitAnimationDurationMillis(
                partialScreenManager
                    .settings
                    .getIntConfig(
                        167,
                        "partialScreen",
                        "exitAnimationDurationMillis"))
            .build();
    // The payload just stored in slot 0 is the one used here, so slot 0 always matches the overlay
    // that is shown.
    OverlaySettings overlaySettings =
        this.partialScreenManager
            .overlayScreenSettings
            .getOverlaySettings(
                this.windowId,
                settingsPayloads[0]);
    this.partialScreenManager.showOverlay(
        this.intent,
            overlaySettings);
  }
}
