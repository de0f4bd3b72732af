/*
 * Decides which overlay settings a window id gets and where partial-screen sizes come from, using
 * Android secure settings and window details fetched from an AlexaDisplayClient. Fetched window
 * details go into a static map shared by every instance and kept for the life of the process.
 * getWindowInstanceDetails must have cached an id before the id-based height and width lookups can
 * return that window's own discrete size. Until then, or on any failure, those lookups fall back
 * to the secure setting or the caller's default.
 */
package com.amazon.apl.overlay.wrapper;

import amazon.speech.simclient.display.AlexaDisplayClient;
import amazon.speech.simclient.display.WindowInstanceInfoCallback;
import amazon.speech.simclient.display.client.ClientDiscreteWindowSize;
import amazon.speech.simclient.display.client.ClientWindowInstance;
import amazon.speech.simclient.display.client.ClientWindowSize;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.amazon.apl.overlay.settings.FullScreenOverlaySettings;
import com.amazon.apl.overlay.settings.IOverlayWindowInstanceInfoCallback;
import com.amazon.apl.overlay.settings.OverlayGroupType;
import com.amazon.apl.overlay.settings.OverlaySettings;
import com.amazon.apl.overlay.settings.OverlaySettingsPayloadExtras;
import com.amazon.apl.overlay.settings.PartialScreenOverlaySettings;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.NonNull;

public class OverlayScreenSettingsWrapper {
    private static final String TAG = "PartialScreenSettings";

    private static final String PARTIAL_SCREEN_WIDTH_SETTING_NAME = "setting.vizzini.partial.width";

    private static final String PARTIAL_SCREEN_HEIGHT_SETTING_NAME = "setting.vizzini.partial.height";

    private static final String PARTIAL_SCREEN_VIEWPORT_PREFIX_NAME = "setting.vizzini.partial.prefix";

    protected static final String PARTIAL_SCREEN_VIEWPORT_PREFIX = "PartialScreen";

    protected static final String FULL_SCREEN_VIEWPORT_PREFIX = "FullScreen";

    public static final String NOTIFICATIONS_WINDOW_ID = "Notifications";

    public static final String SWIM_WINDOW_ID = "SWIM";

    private static final int WINDOW_INSTANCE_RESPONSE_TIMEOUT_MS = 2000;

    private static final ExecutorService sExecutorForWindowInfo = Executors.newSingleThreadExecutor();

    // Static map to keep track of extracted of window template info
    // against the windowIds.
    @VisibleForTesting
    protected static final Map<String, ClientWindowInstance> sClientWindowInstanceMap = new HashMap<>();

    @NonNull
    private final Context mContext;
    private final ContentResolver mContentResolver;
    private final AlexaDisplayClient mAlexaDisplayClient;

    public OverlayScreenSettingsWrapper(@NonNull final Context context, @Nullable final AlexaDisplayClient alexaDisplayClient) {
        mContext = context;
        mContentResolver = mContext.getContentResolver();
        mAlexaDisplayClient = alexaDisplayClient;
    }

    public static boolean isOverlayWindowId(String windowId) {
        return NOTIFICATIONS_WINDOW_ID.equals(windowId) || SWIM_WINDOW_ID.equals(windowId);
    }

    /**
     * This is a plain substring test, so an id such as "MyFullScreen2" matches. An empty id gives
     * false, and a null id throws through the Lombok null check.
     */
    public static boolean shouldDisplayFullScreen(@NonNull final String windowId) {
        return !TextUtils.isEmpty(windowId) && windowId.contains(FULL_SCREEN_VIEWPORT_PREFIX);
    }

    /**
     * The id must contain both "PartialScreen" and the configured prefix. If the setting is unset
     * the prefix is "PartialScreen" itself, so only the first test matters. With a prefix "Foo",
     * "PartialScreenFoo1" matches but "PartialScreen1" does not.
     */
    public boolean shouldDisplayPartialScreen(@NonNull final String windowId) {
        return !TextUtils.isEmpty(windowId) && windowId.contains(PARTIAL_SCREEN_VIEWPORT_PREFIX) && windowId.contains(getPartialScreenViewportPrefix());
    }

    /**
     * extras must be non-null, since every path reads it. The two full-screen cases need both the
     * exact id and the allow-list flag: "SWIM" from a client that is not allow-listed falls
     * through to partial settings. Notifications pass false, false to the full-screen settings and
     * SWIM passes true, true.
     */
    public OverlaySettings getOverlaySettings(String windowId, final OverlaySettingsPayloadExtras extras) {
        // For Arcus allow listed clients, if windowId is Notifications, return Notifications
        // OverlaySettings
        if (NOTIFICATIONS_WINDOW_ID.equals(windowId) && extras.getIsArcusAllowListed()) {
            return new FullScreenOverlaySettings(mContext, false, false, OverlayGroupType.NOTIFICATIONS, extras.getLayoutResource());
        }

        // For Arcus allow listed clients, if windowId is SWIM, return SWIM overlay settings
        if (SWIM_WINDOW_ID.equals(windowId) && extras.getIsArcusAllowListed()) {
            return new FullScreenOverlaySettings(mContext, true, true, OverlayGroupType.SWIM_OR_PARTIAL, extras.getLayoutResource());
        }

        // For other windows and non Arcus clients, return PartialScreen Overlay settings.
        return new PartialScreenOverlaySettings(mContext,
                extras.getWidth(),
                extras.getHeight(),
                extras.getBackgroundScrimAlpha(),
                extras.getEnterAnimationDurationMillis(),
                extras.getExitAnimationDurationMillis(),
                extras.getLayoutResource());
    }

    @VisibleForTesting
    public String getPartialScreenViewportPrefix() {
        // Both an empty or missing setting and a read failure lead to the built-in "PartialScreen"
        // prefix. Only the empty case returns early.
        try {
            final String prefix = Settings.Secure.getString(mContentResolver, PARTIAL_SCREEN_VIEWPORT_PREFIX_NAME);
            if (TextUtils.isEmpty(prefix)) {
                Log.wtf(TAG, "PartialScreenViewport prefix was null from Settings.");
                return PARTIAL_SCREEN_VIEWPORT_PREFIX;
            }
            return prefix;
        } catch (final Exception ex) {
            Log.wtf(TAG, "Exception while reading setting value ", ex);
        }

        // fall back to config if nothing is found, or at any exception.
        return PARTIAL_SCREEN_VIEWPORT_PREFIX;
    }

    @VisibleForTesting
    public WindowInstanceInfoCallback getWindowTemplateInfoCallback(final String windowId,
                                                                    final IOverlayWindowInstanceInfoCallback overlayWindowInstanceInfoCallback) {
        // A null instance is logged but not cached, so a later getWindowInstanceDetails for the
        // same id asks the client again. The caller's callback is told in both cases.
        return new WindowInstanceInfoCallback() {

            @Override
            public void setWindowInstance(ClientWindowInstance clientWindowInstance) {
                if (clientWindowInstance != null) {
                    sClientWindowInstanceMap.put(windowId, clientWindowInstance);
                } else {
                    Log.e(TAG, "Null WindowTemplate Received.");
                }
                overlayWindowInstanceInfoCallback.onWindowInstanceInfo(clientWindowInstance);
            }
        };
    }

    /**
     * There are three outcomes. A skipped lookup reports null at once without touching the cache.
     * A cached id is answered synchronously from the map. An uncached id is requested from the
     * display client, and its result arrives through the wrapping callback, which also fills the
     * cache.
     */
    public void getWindowInstanceDetails(final String windowId,
                                          final IOverlayWindowInstanceInfoCallback overlayWindowInstanceInfoCallback,
                                          final boolean skipWindowInstanceLookup) {
        Log.i(TAG, "Fetch WindowInstance details for windowId: " + windowId);

        // Return NULL if the lookup is to be skipped.
        if (skipWindowInstanceLookup) {
            overlayWindowInstanceInfoCallback.onWindowInstanceInfo(null);
            return;
        }

        // Perform lookup for WindowInstance info from CSM, if windowId is not already in our map.
        if (!sClientWindowInstanceMap.containsKey(windowId)) {
            // If the call throws, for example because the display client is null, the error is
            // logged and control falls through to report null. A normal call returns here and
            // leaves the answer to the callback.
            try {
                // Fetch Window Instance info from CSM
                mAlexaDisplayClient.getWindowInstanceInfo(windowId,
                        getWindowTemplateInfoCallback(windowId, overlayWindowInstanceInfoCallback));
                return;
            } catch (final Exception ex) {
                Log.e(TAG, "Error fetching Window Instance details from CSM: ", ex);
            }

            // In failure cases, return null as WindowInstanceInfo
            overlayWindowInstanceInfoCallback.onWindowInstanceInfo(null);
            return;
        }

        overlayWindowInstanceInfoCallback.onWindowInstanceInfo(sClientWindowInstanceMap.get(windowId));
    }


    /**
     * A read failure is logged and turned into defaultValue, so callers always get a number.
     */
    private int getIntSetting(final String settingKey, final int defaultValue) {
        try {
            return Settings.Secure.getInt(mContentResolver, settingKey, defaultValue);
        } catch (final Exception ex) {
            Log.wtf(TAG, "Exception while reading setting value ", ex);
        }

        // fall back to default value if nothing is found, or at any exception.
        return defaultValue;
    }

    /**
     * This reads the secure height setting, falling back to the caller's default when it is
     * missing or unreadable.
     */
    public int getPartialScreenViewportHeight(final int defaultValue) {
        int height = getIntSetting(PARTIAL_SCREEN_HEIGHT_SETTING_NAME, defaultValue);
        return height;
    }

    /**
     * The fallback differs by case. With default 400 and a secure height of 600, an empty or
     * uncached id, or a cached null entry, gives 600. A cached window whose size type is not
     * "DISCRETE", or any exception along the way, gives 400.
     */
    public int getPartialScreenViewportHeight(@NonNull final String windowId, final int defaultHeight) {
        try {
            if (!TextUtils.isEmpty(windowId) && sClientWindowInstanceMap.containsKey(windowId)) {
                ClientWindowInstance instance = sClientWindowInstanceMap.get(windowId);
                if (instance == null) {
                    return getPartialScreenViewportHeight(defaultHeight);
                }

                ClientWindowSize windowSize = instance.getSize();
                // The type string is checked before the cast, so only discrete sizes are cast; any
                // other type leaves the branch and falls through to defaultHeight.
                if ("DISCRETE".equals(windowSize.getType())) {
                    ClientDiscreteWindowSize windowTemplateSize = (ClientDiscreteWindowSize) windowSize;

                    return (Integer) windowTemplateSize.getValue().getValue().getHeight();
                }
            } else {
                // return default height if windowId is empty or windowId not in
                // "sClientWindowInstanceMap".
                return getPartialScreenViewportHeight(defaultHeight);
            }
        } catch (final Exception ex) {
            Log.e(TAG, "Error fetching PartialScreenViewportHeight: ", ex);
        }

        // For non discrete sizes or in case of exception we return passed in defaultValue as the height
        return defaultHeight;
    }

    /**
     * This reads the secure width setting, falling back to the caller's default when it is missing
     * or unreadable.
     */
    public int getPartialScreenViewportWidth(final int defaultValue) {
        int width = getIntSetting(PARTIAL_SCREEN_WIDTH_SETTING_NAME, defaultValue);
        return width;
    }

    /**
     * This mirrors the id-based height lookup. Uncached, empty or null-entry ids use the secure
     * width setting, while non-discrete sizes and exceptions return defaultWidth unchanged.
     */
    public int getPartialScreenViewportWidth(@NonNull final String windowId, final int defaultWidth) {
        try {
            if (!TextUtils.isEmpty(windowId) && sClientWindowInstanceMap.containsKey(windowId)) {
                ClientWindowInstance instance = sClientWindowInstanceMap.get(windowId);
                if (instance == null) {
                    return getPartialScreenViewportWidth(defaultWidth);
                }

                ClientWindowSize windowSize = instance.getSize();
                // A discrete size yields the width nested two levels down in its value. An
                // unexpected null along that chain is caught below and gives defaultWidth.
                if ("DISCRETE".equals(windowSize.getType())) {
                    ClientDiscreteWindowSize windowTemplateSize = (ClientDiscreteWindowSize) windowSize;

                    return (Integer) windowTemplateSize.getValue().getValue().getWidth();
                }
            } else {
                // return default width if windowId is empty or windowId not in
                // "sClientWindowInstanceMap".
                return getPartialScreenViewportWidth(defaultWidth);
            }
        } catch (final Exception ex) {
            Log.e(TAG, "Error fetching PartialScreenViewportHeight: ", ex);
        }

        // For non discrete sizes or in case of exception we return passed in defaultValue as the width
        return defaultWidth;
    }

}
