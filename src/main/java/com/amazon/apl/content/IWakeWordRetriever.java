package com.amazon.apl.content;

import android.content.Context;

import java.util.Map;

/** Abstraction around how to fetch a WakeWord. */
public interface IWakeWordRetriever {
    String fetchWakeWord(Context context);

    /**
     * In the shown implementation, keys are model names and values are model types.
     */
    Map<String, String> getWakeWordDescriptions(Context context);
}
