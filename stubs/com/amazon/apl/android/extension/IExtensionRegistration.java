// Stand-in for the view library's IExtensionRegistration: the app registers the extensions a
// document asks for before it renders.
package com.amazon.apl.android.extension;

import com.amazon.apl.android.Content;
import com.amazon.apl.android.RootConfig;

public interface IExtensionRegistration {

    void registerExtensions(Content content, RootConfig rootConfig);

    default void registerExtensions(Content content, RootConfig rootConfig, Callback callback) {
        registerExtensions(content, rootConfig);
        callback.onExtensionsRegistered();
    }

    interface Callback {
        void onExtensionsRegistered();
    }
}
