/*
 * Supplies runtime settings as JSON. getConfig parses a JSON string stored in SharedPreferences
 * once and caches it, and each typed getter reads one field from that tree, returning a built-in
 * fallback when the field is absent or unreadable. The static initializer builds that fallback
 * tree, defaultConfig, out of the public static arrays and objects, so several getters' fallbacks
 * are the very objects nested in it. A test-mode system property lets a separate preferences entry
 * take precedence. The cache is guarded by the instance lock and cleared by a task queued on the
 * DeferredWorkQueue at construction, after which the next getConfig call reparses preferences.
 */
package com.amazon.aria.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.apl.android.APLOptions.RiveRendererType;

import amazon.speech.simclient.directive.SimClientUtils;

import com.amazon.aria.device.DeviceProperties;
import com.amazon.aria.prefs.SharedPrefsWrapper;
import com.amazon.aria.utils.DeferredWorkQueue;

import mapping.RendererTypeMapping;

import lombok.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AriaConfiguration
{
    private static final String TAG = "AriaConfiguration";

    /**
     * Key of the hardware-acceleration object in defaultConfig; the next four constants name the
     * attributes the static initializer writes inside it, two booleans and two override arrays.
     */
    private static final String JSON_FIELD_HARDWARE_ACCELERATION = "hardwareAcceleration";
    private static final String JSON_ATTRIB_HARDWARE_ATTRIB_ENABLE_FOR_DOMAINS = "hwAcclEnabledForDomains";
    private static final String JSON_ATTRIB_HARDWARE_ATTRIB_ENABLE_FOR_SKILLS = "hwAcclEnabledForSkills";
    private static final String JSON_ATTRIB_HARDWARE_ATTRIB_ENABLE_OVERRIDES = "hwAcclEnableOverrides";
    private static final String JSON_ATTRIB_HARDWARE_ATTRIB_DISABLE_OVERRIDES = "hwAcclDisableOverrides";

    /**
     * Top-level key read by getDomainsAllowedForTimeoutCustomisation; the static initializer
     * writes defaultConfig under the same string.
     */
    private static final String JSON_FIELD_DOMAINS_ALLOWED_FOR_TIMEOUT_CUSTOMISATION_LIST = "domainsAllowedForTimeoutCustomisation";

    /**
     * The static initializer stores 120000 under this same key, matching the fallback in
     * getDefaultProvideDocumentTtl.
     */
    private static final String JSON_FIELD_DEFAULT_TTL = "defaultProvideDocumentTtl";

    private static final String JSON_FIELD_ALLOWED_LISTED_CLIENTS = "allowedListedClients";

    /**
     * getViewhostConfig reads this same key through a string literal rather than this constant.
     */
    private static final String JSON_FIELD_VIEW_HOST_CONFIG = "viewhostConfig";


    /**
     * Default containers, created and filled only in the static initializer and placed into
     * defaultConfig; final fixes each reference, not its contents.
     */
    public static final JSONArray shortRunningSkills;
    public static final JSONArray enabledAppsForDeeplinking;
    public static final JSONArray allowedListedClients;
    public static final JSONArray skillsAllowedToUseSWIMOverlay;
    public static final JSONArray skillsAllowedToUseNotificationsOverlay;
    public static final JSONArray skillsAllowedForUPLMetrics;
    public static final JSONArray urisAllowedForMetricsBroadcast;
    public static final JSONArray tokensAllowedForMetricsBroadcast;
    public static final JSONArray domainsAllowedForProvideVUPLRecording;
    public static final JSONArray domainsAllowedForTimeoutCustomisation;
    public static final JSONArray domainsAllowedForInstanceRemovalInDeviceContext;
    public static final JSONArray hwAcclEnableOverrides;
    public static final JSONArray hwAcclDisableOverrides;
    /**
     * Maps two presentation URIs to their token strings; getDomainsAllowedForSendingErrorEvent
     * falls back to it.
     */
    public static final JSONObject domainsAllowedForSendingErrorEventMap;

    /**
     * Stays empty; getViewhostConfig returns it whenever its lookup fails.
     */
    public static final JSONObject defaultViewhostConfig;
    public static final JSONArray skillsAllowedForProactiveImportsCaching;
    /**
     * Returned by getConfig when no stored configuration can be used; it is never assigned to
     * cachedConfig.
     */
    public static final JSONObject defaultConfig;

    /**
     * Built in the static initializer from identifiers tagged SKIA or RIVE.
     */
    public static final RendererTypeMapping skillRendererTypes;

    /**
     * Device types for which the short running flow is forced.
     */
    public static final List devicesForcedShortRunning;

    public static final CommonPackagesConfig commonPackagesConfig;
    /**
     * getConfig and getProactivelyCachedImports read the wrapper's sharedPreferences field.
     */
    public final SharedPrefsWrapper preferences;

    public final Context context;

    /**
     * Filled lazily by getProactivelyCachedImports; while empty, the next call reads preferences
     * again.
     */
    public Set proactivelyCachedImports = new HashSet<String>();

    /**
     * Null means getConfig must parse preferences; it is set only after a successful parse and is
     * accessed under this object's monitor.
     */
    public JSONObject cachedConfig = null;

    /**
     * Reads no configuration itself, so preferences are first read by the first getter call.
     */
    public AriaConfiguration(Context context, SharedPrefsWrapper preferences, DeferredWorkQueue deferredWorkQueue) {
        this.context = context;
        this.preferences = preferences;
        // Drop the cached configuration so the next read picks up the stored one.
        deferredWorkQueue.queue.add(() -> {
            // Takes the same monitor as the synchronized getConfig, so the reset cannot interleave
            // with a parse and assignment in progress.
            synchronized (this) {
                cachedConfig = null;
            }
        });
    }

    public final int getDefaultProvideDocumentTtl() {
        try {
            return getConfig().getInt(JSON_FIELD_DEFAULT_TTL);
        } catch (Exception e) {
            Log.w(TAG, "Failed to get value of default provide document time to live from arcus config.");
        }
        // Matches the value defaultConfig holds under this key, so the result is the same when the
        // key is missing as when no stored config exists.
        return 120000;
    }

    public final ArrayList getDomainsAllowedForTimeoutCustomisation() {
        JSONArray domains = domainsAllowedForTimeoutCustomisation;

        try {
            // Any failure, a missing key or a non-array value, keeps the static default holding
            // the music and daily-briefing NowPlaying URIs.
            domains = getConfig().getJSONArray(JSON_FIELD_DOMAINS_ALLOWED_FOR_TIMEOUT_CUSTOMISATION_LIST);
        } catch (Exception e) {
            Log.w(TAG, "There was a problem reading domains allowed for metrics broadcast from Arcus, falling back to default");
        }

        return toStringList(domains);
    }

    public final ArrayList getAllowedListedClients() {
        JSONArray clients = allowedListedClients;

        // The static default here is empty, so a failed read yields an empty list.
        try {
            clients = getConfig()
                    .getJSONArray(JSON_FIELD_ALLOWED_LISTED_CLIENTS);
        } catch (Exception e) {
            Log.w(TAG, "There was a problem reading the allow skill/speechlet config from Arcus, falling back to default");
        }

        return toStringList(clients);
    }

    /**
     * Converts each element with toString, so non-string values become their text, e.g. ["a", 5]
     * gives "a" and "5". An empty array yields an empty list, and a JSONException stops the loop
     * and returns the elements converted so far.
     */
    public static ArrayList toStringList(final JSONArray jsonArray) {
        final ArrayList stringList = new ArrayList(jsonArray.length());

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                stringList.add(i, jsonArray.get(i).toString());
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error creating string array from configuration");
        }

        return stringList;
    }

    /**
     * Cache first, then the test entry, then the normal entry, then defaultConfig.
     */
    public final synchronized JSONObject getConfig() {
        if (cachedConfig != null) {
            return cachedConfig;
        }

        SharedPreferences sharedPreferences = this.preferences.sharedPreferences;

        try {
            // Boolean.parseBoolean is true only for the text "true" in any letter case, so an
            // unset or different value skips the test branch.
            if (Boolean.parseBoolean(DeviceProperties.getSystemProperty("persist.aria.arcusTestMode"))) {
                // If the test entry is absent, the normal entry below is still tried.
                if (sharedPreferences.contains("com.amazon.aria.test_configuration")) {
                    // Reached only after contains found the key; malformed JSON throws into the
                    // catch and leaves cachedConfig null.
                    cachedConfig = new JSONObject(sharedPreferences.getString("com.amazon.aria.test_configuration", "{}"));
                    return cachedConfig;
                }
            }

            if (sharedPreferences.contains("com.amazon.aria.configuration")) {
                cachedConfig = new JSONObject(sharedPreferences.getString("com.amazon.aria.configuration", "{}"));
                return cachedConfig;
            }
        } catch (Exception e) {
            // A parse failure is not cached, so each later call retries the stored string.
            Log.e(TAG, "Error getting Last configuration. Falling back to default config", e);
        }

        Log.w(TAG, "Aria dynamic config unavailable. Falling back to static config.");
        // Each call without a stored configuration repeats the preference lookups and hands back
        // the shared static object itself.
        return defaultConfig;
    }

    /**
     * An empty or null key reads subKey at the top level, otherwise inside the object named key.
     * E.g. key "partialScreen", subKey "isForcedForShortRunningSkills" on defaultConfig gives the
     * device-dependent flag; a missing level or a value unreadable as boolean gives defaultValue.
     */
    public final boolean getBooleanConfig(String key, String subKey, boolean defaultValue) {
        try {
            return TextUtils.isEmpty(key) ? this.getConfig().getBoolean(subKey)
                    : getConfig().getJSONObject(key).getBoolean(subKey);
        } catch (Exception e) {
            SimClientUtils.logWarning("There was a problem reading the ", subKey, " from Arcus, falling back to default",
                    "AriaConfiguration");
        }

        return defaultValue;
    }

    /**
     * Unlike the boolean variant, the default comes first and key is always a nested object. E.g.
     * ("partialScreen", "timeoutInSeconds") on defaultConfig returns 2 or 10.
     */
    public final int getIntConfig(int defaultValue, String key, String subKey) {
        try {
            return getConfig().getJSONObject(key).getInt(subKey);
        } catch (Exception e) {
            SimClientUtils.logWarning("There was a problem reading the ", subKey, " from Arcus, falling back to default",
                    "AriaConfiguration");
        }

        return defaultValue;
    }

    /**
     * The fallback array goes through the same toStringList conversion as a value read from the
     * config.
     */
    public final ArrayList getArrayConfig(String key, String subKey, JSONArray defaultValue) {
        JSONArray value = defaultValue;

        try {
            value = getConfig().getJSONObject(key).getJSONArray(subKey);
        } catch (Exception e) {
            SimClientUtils.logWarning("There was a problem reading the ", subKey, " config from Arcus, falling back to default",
                    "AriaConfiguration");
        }

        return toStringList(value);
    }

    public final Set getProactivelyCachedImports() {
        // An empty set counts as not yet loaded, so an empty stored set is read again on every
        // call.
        if (proactivelyCachedImports.isEmpty()) {
            SharedPreferences sharedPreferences = preferences.sharedPreferences;
            if (sharedPreferences == null) {
                Log.w(TAG, "Failed to get the sharedPreferences");
                return proactivelyCachedImports;
            }
            try {
                // getStringSet returns the supplied empty HashSet when the key is missing, so the
                // field is not left null on that path.
                proactivelyCachedImports = sharedPreferences.getStringSet(
                        "proactivelyCachedImports", new HashSet());
            } catch (Exception e) {
                Log.w(TAG, "There was a problem reading the proactivelyCachedImports config from Arcus, falling back to default");
            }
        }
        return proactivelyCachedImports;
    }

    /**
     * Picks a per-skill override when one exists, else the shared "default" entry. E.g. with
     * viewhostConfig {"default": A, "overrideConfig": {"s1": B}}, skill "s1" gets B and "s2" gets
     * A.
     */
    public final JSONObject getViewhostConfig(@NonNull String skillId) {
        try {
            JSONObject config = this.getConfig().getJSONObject("viewhostConfig");
            JSONObject overrideConfig = config.optJSONObject("overrideConfig");
            // A missing overrideConfig is allowed via optJSONObject, but a missing "default"
            // throws into the catch.
            return null != overrideConfig && overrideConfig.has(skillId) ? overrideConfig.getJSONObject(skillId) : config.getJSONObject("default");
        } catch (Exception e) {
            Log.w(TAG, "Failed to get viewhostConfig. Falling back to default config : " +
                    e.getMessage());
            // defaultConfig's viewhostConfig is this same empty object with no "default" entry, so
            // whenever no stored config exists the lookup also ends here.
            return defaultViewhostConfig;
        }
    }

    public final boolean isLocalRenderingEnabled() {
        try {
            // The false fallback matches the value defaultConfig stores under this key.
            return this.getConfig().getBoolean("localRenderingEnabled");
        } catch (Exception e) {
            Log.w("AriaConfiguration",
                    "Failed to get LocalRendering arcus config.");
        }

        return false;
    }

    public final HashMap getDomainsAllowedForSendingErrorEvent() {
        // Starts from the static two-entry map so a failed read still yields those pairs.
        JSONObject domainsMap = domainsAllowedForSendingErrorEventMap;

        try {
            domainsMap = this.getConfig().getJSONObject("domainsAllowedForSendingErrorEvent");
        } catch (Exception e) {
            Log.w(TAG, "There was a problem reading domains allowed for sending error event from Arcus, falling back to default");
        }

        // A new HashMap is built on every call from the keys of the chosen object.
        HashMap hashMap = new HashMap();
        Iterator iterator = domainsMap.keys();

        while (iterator.hasNext()) {
            String key = (String) iterator.next();

            // A key whose value getString rejects is logged and left out while the rest are still
            // copied.
            try {
                hashMap.put(key, domainsMap.getString(key));
            } catch (JSONException e) {
                Log.e(TAG, "Error creating map from configuration");
            }
        }

        return hashMap;
    }

    static {
        // Five identifiers map to SKIA and four to RIVE.
        RendererTypeMapping.Builder rendererMappingBuilder = new RendererTypeMapping.Builder();
        rendererMappingBuilder.put(RiveRendererType.SKIA, "A1EIANJ7PNB0Q7");
        rendererMappingBuilder.put(RiveRendererType.SKIA, "AQ24620N8QD5Q");
        rendererMappingBuilder.put(RiveRendererType.SKIA, "AZANTNEUTYY6L");
        rendererMappingBuilder.put(RiveRendererType.SKIA, "AIPK7MM90V7TB");
        rendererMappingBuilder.put(RiveRendererType.SKIA, "A2UONLFQW0PADH");
        rendererMappingBuilder.put(RiveRendererType.RIVE, "A1XWJRHALS1REP");
        rendererMappingBuilder.put(RiveRendererType.RIVE, "A15996VY63BQ2D");
        rendererMappingBuilder.put(RiveRendererType.RIVE, "A1Z88NGR2BK6A2");
        rendererMappingBuilder.put(RiveRendererType.RIVE, "A4ZP7ZC4PI6TO");
        skillRendererTypes = rendererMappingBuilder.build();
        devicesForcedShortRunning = Arrays.asList("A15996VY63BQ2D","AWZZ5CVHX2CD","A1Z88NGR2BK6A2",
                "A1EIANJ7PNB0Q7","AIPK7MM90V7TB");

        // Created outside the try so every final field is definitely assigned even if filling
        // fails below.
        shortRunningSkills = new JSONArray();
        enabledAppsForDeeplinking = new JSONArray();
        allowedListedClients = new JSONArray();
        skillsAllowedToUseSWIMOverlay = new JSONArray();
        skillsAllowedToUseNotificationsOverlay = new JSONArray();
        skillsAllowedForUPLMetrics = new JSONArray();
        urisAllowedForMetricsBroadcast = new JSONArray();
        tokensAllowedForMetricsBroadcast = new JSONArray();
        domainsAllowedForProvideVUPLRecording = new JSONArray();
        domainsAllowedForTimeoutCustomisation = new JSONArray();
        domainsAllowedForInstanceRemovalInDeviceContext = new JSONArray();
        hwAcclEnableOverrides = new JSONArray();
        hwAcclDisableOverrides = new JSONArray();
        domainsAllowedForSendingErrorEventMap = new JSONObject();
        defaultViewhostConfig = new JSONObject();
        skillsAllowedForProactiveImportsCaching = new JSONArray();
        defaultConfig = new JSONObject();
        commonPackagesConfig = new CommonPackagesConfig();
        JSONObject partialScreenConfigJson;

        // A JSONException stops filling at the point of failure, leaving defaultConfig with only
        // the keys put so far.
        try {
            partialScreenConfigJson = new JSONObject();
            defaultConfig.put("configTTLInMinutes", 60);
            defaultConfig.put("defaultProvideDocumentTtl", 120000);
            // Attached before being filled; JSONObject.put stores the reference, so keys added
            // below still appear under "partialScreen", as with the overlay and
            // hardware-acceleration objects later.
            defaultConfig.put("partialScreen", partialScreenConfigJson);


            defaultConfig.put("rootConfigInitWaitTimeInMilli", 50);

            // A config type in the forced list gets a 2-second timeout, forced short-running and
            // three short-running skills; any other value, null included, gets 10 seconds and an
            // empty list.
            if(devicesForcedShortRunning.contains(DeviceProperties.getConfigType())) {
                partialScreenConfigJson.put("isForcedForShortRunningSkills", true);
                partialScreenConfigJson.put("timeoutInSeconds", 2);
                shortRunningSkills.put("Domain:Application:Weather");
                shortRunningSkills.put("Domain:Application:Knowledge");
                shortRunningSkills.put("Domain:Application:NotificationsV4");
            } else {
                partialScreenConfigJson.put("isForcedForShortRunningSkills", false);
                partialScreenConfigJson.put("timeoutInSeconds", 10);
            }

            partialScreenConfigJson.put("backgroundScrimAlpha", 166);
            partialScreenConfigJson.put("enterAnimationDurationMillis", 667);
            partialScreenConfigJson.put("exitAnimationDurationMillis", 167);
            partialScreenConfigJson.put("shortRunningSkills", shortRunningSkills);
            defaultConfig.put("localRenderingEnabled", false);

            JSONObject overlayConfigJson = new JSONObject();
            defaultConfig.put("overlay", overlayConfigJson);
            skillsAllowedToUseSWIMOverlay.put("Domain:Application:ShoppingV4:PhysicalShopping");
            skillsAllowedToUseSWIMOverlay.put("Domain:Application:ShoppingV4:PhysicalShopping:Knight");

            overlayConfigJson.put("skillsAllowedToUseSWIMOverlay",
                    skillsAllowedToUseSWIMOverlay);

            // The system property is read only if no value was set before, and the result is kept
            // on DeviceProperties.
            if (DeviceProperties.buildConfiguration == null) {
                DeviceProperties.buildConfiguration = DeviceProperties.getSystemProperty("ro.build.configuration");
            }

            // equalsIgnoreCase is false for null, so an unset property leaves the notifications
            // overlay list empty.
            if ("knightfamily".equalsIgnoreCase(DeviceProperties.buildConfiguration)) {
                skillsAllowedToUseNotificationsOverlay.put("Domain:Alexa:NotificationsOnKnight");
                skillsAllowedToUseNotificationsOverlay.put("amzn1.ask.skill.d8d76085-ba85-454c-b752-f4ee31b642a8");
                skillsAllowedToUseNotificationsOverlay.put("amzn1.ask.skill.1b7ea3c7-7855-475a-953d-3981c17ea554");
            }

            overlayConfigJson.put("skillsAllowedToUseNotificationsOverlay",
                    skillsAllowedToUseNotificationsOverlay);
            defaultConfig.put("packageMemoryCacheSize", 4194304);
            defaultConfig.put("enabledAppForDeeplinking", enabledAppsForDeeplinking);
            defaultConfig.put("allowedListedClients", allowedListedClients);
            defaultConfig.put("skillsAllowedForUPLMetrics", skillsAllowedForUPLMetrics);
            // These defaults and the ones that follow reuse the music NowPlaying presentation URI,
            // some with the daily-briefing one as well.
            domainsAllowedForTimeoutCustomisation.put("presentation://amzn1.as-tt.v1.Domain:Application:Music/NowPlaying");
            domainsAllowedForTimeoutCustomisation.put("presentation://amzn1.as-tt.v1.Domain:Application:DailyBriefing:TTS/NowPlaying");
            defaultConfig.put("domainsAllowedForTimeoutCustomisation", domainsAllowedForTimeoutCustomisation);
            domainsAllowedForInstanceRemovalInDeviceContext.put("presentation://amzn1.as-tt.v1.Domain:Application:Music/NowPlaying");
            domainsAllowedForInstanceRemovalInDeviceContext.put("presentation://amzn1.as-tt.v1.Domain:Application:DailyBriefing:TTS/NowPlaying");
            defaultConfig.put("domainsAllowedForInstanceRemovalInDeviceContext", domainsAllowedForInstanceRemovalInDeviceContext);
            defaultConfig.put("skillsAllowedForProactiveImportsCaching", skillsAllowedForProactiveImportsCaching);
            tokensAllowedForMetricsBroadcast.put("amzn1.as-tt.v1.Domain:Application:Music#TID#NowPlaying");
            defaultConfig.put("tokensAllowedForMetricsBroadcast", tokensAllowedForMetricsBroadcast);
            urisAllowedForMetricsBroadcast.put("presentation://amzn1.as-tt.v1.Domain:Application:Music/NowPlaying");
            defaultConfig.put("urisAllowedForMetricsBroadcast", urisAllowedForMetricsBroadcast);
            domainsAllowedForProvideVUPLRecording.put("presentation://amzn1.as-tt.v1.Domain:Application:Music/NowPlaying");
            defaultConfig.put("domainsAllowedForProvideVUPLRecording", domainsAllowedForProvideVUPLRecording);
            // Keys are presentation URIs and values the matching token strings with "#TID#" before
            // the final segment.
            domainsAllowedForSendingErrorEventMap.put("presentation://amzn1.as-tt.v1.Domain:Application:Music/NowPlaying","amzn1.as-tt.v1.Domain:Application:Music#TID#NowPlaying");
            domainsAllowedForSendingErrorEventMap.put("presentation://amzn1.as-tt.v1.Domain:Application:DailyBriefing:TTS/NowPlaying","amzn1.as-tt.v1.Domain:Application:DailyBriefing:TTS#TID#NowPlaying");
            defaultConfig.put("domainsAllowedForSendingErrorEvent", domainsAllowedForSendingErrorEventMap);
            // CommonPackagesConfig is itself a JSONObject, so it nests as an object holding its
            // three package keys.
            defaultConfig.put("commonPackages", commonPackagesConfig);
            JSONObject hardwareAccelerationJSONConfig = new JSONObject();
            defaultConfig.put(JSON_FIELD_HARDWARE_ACCELERATION, hardwareAccelerationJSONConfig);
            // Domains default to enabled and skills to disabled, with both override arrays empty.
            hardwareAccelerationJSONConfig.put(JSON_ATTRIB_HARDWARE_ATTRIB_ENABLE_FOR_DOMAINS, true);
            hardwareAccelerationJSONConfig.put(JSON_ATTRIB_HARDWARE_ATTRIB_ENABLE_FOR_SKILLS, false);
            hardwareAccelerationJSONConfig.put(JSON_ATTRIB_HARDWARE_ATTRIB_ENABLE_OVERRIDES, hwAcclEnableOverrides);
            hardwareAccelerationJSONConfig.put(JSON_ATTRIB_HARDWARE_ATTRIB_DISABLE_OVERRIDES, hwAcclDisableOverrides);
            defaultConfig.put("intentQueueExpiryForRDNotReceived", 3000);
            defaultConfig.put("intentQueueExpiryFeatureEnabled", true);
            defaultConfig.put(JSON_FIELD_VIEW_HOST_CONFIG, defaultViewhostConfig);

        } catch (JSONException e) {
            Log.e(TAG, "Error creating default configuration");
        }
    }
}
