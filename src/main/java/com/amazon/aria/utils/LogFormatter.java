/*
 * Builds log text of the form method(tag): message and writes it at info level, using the class
 * name as the log tag.
 */
package com.amazon.aria.utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Utility class for formatting log messages.
 */
public class LogFormatter {

  /**
   * Formats log message as functionName(tag)[: message]
   */
  public static String formatLogMessage(@NonNull String functionName,
                                        @NonNull String tag,
                                        @Nullable String message) {
    // A null message also drops the colon: formatLogMessage("load", "net", null) gives load(net),
    // while the message "ok" gives load(net): ok.
    if (message == null) {
      return functionName + "(" + tag + ")";
    }
    return functionName + "(" + tag + "): " + message;
  }

  public static void logInfo(final String className,
                             final String method,
                             final String featureTag,
                             final String message) {
    Log.i(className, formatLogMessage(method, featureTag, message));
  }
}
