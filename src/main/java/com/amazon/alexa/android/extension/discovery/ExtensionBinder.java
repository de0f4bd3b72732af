/*
 * Marker interface that adds no methods to IBinder.
 */
package com.amazon.alexa.android.extension.discovery;

import android.os.IBinder;

public interface ExtensionBinder extends IBinder {
}
