/*
 * Pairs an extension's service URI with a ComponentName built from the service's package and class
 * name, so a discovered service can be addressed later.
 */
package com.amazon.alexa.android.extension.discovery;

import android.content.ComponentName;
import android.content.pm.ServiceInfo;

public final class ExtensionServiceInfo {
    public final ComponentName component;
    public final String serviceUri;

    public ExtensionServiceInfo(final ServiceInfo serviceInfo, final String serviceUri) {
        this.component = new ComponentName(serviceInfo.packageName, serviceInfo.name);
        this.serviceUri = serviceUri;
    }
}
