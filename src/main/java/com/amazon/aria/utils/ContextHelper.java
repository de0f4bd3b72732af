/*
 * Keeps a context together with the ContentResolver taken from it once at construction; a null
 * context throws there.
 */
package com.amazon.aria.utils;

import android.content.ContentResolver;
import android.content.Context;

public final class ContextHelper {
    public final Context context;
    public final ContentResolver contentResolver;

    public ContextHelper(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
    }
}
