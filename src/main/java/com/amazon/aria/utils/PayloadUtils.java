/*
 * Formats timestamps as UTC ISO-8601 text. Also decides whether a directive's metrics may be
 * broadcast, using allow lists from configuration with built-in defaults.
 */
package com.amazon.aria.utils;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.amazon.aria.AriaGlobals;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.settings.AriaConfiguration;

import java.util.TimeZone;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;

public final class PayloadUtils {
    /**
     * Stored lowercased, so isMetricsBroadcastAllowed matches any casing by lowercasing its input;
     * for example, RENDERDOCUMENT matches renderdocument.
     */
    public static final HashSet<String> SUPPORTED_DIRECTIVES = new HashSet<>(Arrays.asList("ProvideDocument".toLowerCase(), "RenderDocument".toLowerCase(), "executeCommands".toLowerCase(), "UpdateIndexListData".toLowerCase()));
    public static final SimpleDateFormat TIMESTAMP_FORMAT;

    static {
        // Locale.ROOT keeps the digits ASCII whatever the device locale is, and the UTC zone set
        // below makes the literal Z correct.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        TIMESTAMP_FORMAT = simpleDateFormat;
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @VisibleForTesting
    public PayloadUtils() {
    }

    public static String now() {
        Date date = new Date(System.currentTimeMillis());
        return TIMESTAMP_FORMAT.format(date);
    }

    public static String timestampFromElapsed(long elapsedRealtime) {
        // Converts a SystemClock.elapsedRealtime reading to wall-clock time by subtracting how
        // long ago it was from now. Example: wall clock 1,000,000 ms, elapsed now 50,000, reading
        // 45,000. The event happened 5,000 ms ago, giving 995,000.
        Date date = new Date(System.currentTimeMillis() - (SystemClock.elapsedRealtime() - elapsedRealtime));
        return TIMESTAMP_FORMAT.format(date);
    }

    public static boolean isMetricsBroadcastAllowed(String uri, String token, String directiveName) {
        // A null or unsupported directive name is refused before any configuration is read.
        if (directiveName != null && SUPPORTED_DIRECTIVES.contains(directiveName.toLowerCase())) {
            AriaConfiguration settingsStore = ((ApplicationComponent) AriaGlobals.INSTANCE.component).getSettingsStore();
            // An empty URI is checked against the token list, and any other URI against the URI
            // list. Either list falls back to its default when reading the configuration throws.
            if (TextUtils.isEmpty(uri)) {
                JSONArray allowedTokens = AriaConfiguration.tokensAllowedForMetricsBroadcast;
                try {
                    allowedTokens = settingsStore.getConfig().getJSONArray("tokensAllowedForMetricsBroadcast");
                } catch (Exception e) {
                    Log.w("AriaConfiguration",
                            "There was a problem reading domains(tokens) allowed for metrics broadcast from Arcus, falling back to default");
                }
                return AriaConfiguration.toStringList(allowedTokens).contains(token);
            }
            JSONArray allowedUris = AriaConfiguration.urisAllowedForMetricsBroadcast;
            try {
                allowedUris = settingsStore.getConfig().getJSONArray("urisAllowedForMetricsBroadcast");
            } catch (Exception e) {
                Log.w("AriaConfiguration",
                        "There was a problem reading domains(uris) allowed for metrics broadcast from Arcus, falling back to default");
            }
            return AriaConfiguration.toStringList(allowedUris).contains(uri);
        }
        return false;
    }
}
