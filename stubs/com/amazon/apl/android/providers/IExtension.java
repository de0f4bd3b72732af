// Stand-in for the view library's legacy extension interface (providers.IExtension): the commands,
// event handlers and callback of an extension that a document can request by URI.
package com.amazon.apl.android.providers;

import com.amazon.apl.android.dependencies.IExtensionEventCallback;
import com.amazon.apl.android.dependencies.IExtensionImageFilterCallback;

import java.util.List;

public interface IExtension {

    String getUri();

    default List getCommandDefinitions() {
        return ExtensionProviderSupport.getCommandDefinitions(this);
    }

    default List getEventHandlers() {
        return ExtensionProviderSupport.getEventHandlers(this);
    }

    IExtensionEventCallback getCallback();

    default Object getEnvironment() {
        return ExtensionProviderSupport.getEnvironment(this);
    }

    default IExtensionImageFilterCallback getFilterCallback() {
        return ExtensionProviderSupport.getFilterCallback(this);
    }

    default List getFilterDefinitions() {
        return ExtensionProviderSupport.getFilterDefinitions(this);
    }
}
