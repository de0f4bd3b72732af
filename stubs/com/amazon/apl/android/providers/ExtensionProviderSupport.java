// Stand-in for the view library's providers.IExtension default methods, as static helpers.
package com.amazon.apl.android.providers;

import com.amazon.apl.android.ImageFilterCallbackAdapter;
import com.amazon.apl.android.dependencies.IExtensionImageFilterCallback;

import java.util.ArrayList;
import java.util.List;

public final class ExtensionProviderSupport {

    private ExtensionProviderSupport() {
    }

    public static List getCommandDefinitions(IExtension extension) {
        return new ArrayList();
    }

    public static List getEventHandlers(IExtension extension) {
        return new ArrayList();
    }

    /** No environment: the document only sees that the extension is there. */
    public static Object getEnvironment(IExtension extension) {
        return null;
    }

    public static IExtensionImageFilterCallback getFilterCallback(IExtension extension) {
        return new ImageFilterCallbackAdapter(1);
    }

    public static List getFilterDefinitions(IExtension extension) {
        return new ArrayList();
    }
}
