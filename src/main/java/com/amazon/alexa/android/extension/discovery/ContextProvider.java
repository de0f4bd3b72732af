/*
 * Supplies an Android Context on demand to code that needs one.
 */
package com.amazon.alexa.android.extension.discovery;

import android.content.Context;

public interface ContextProvider {
    Context getContext();
}
