// Stand-in for the extension framework's DiscoveryExtensionsProvider. Remote extension services of
// other apps are not part of this program, so it finds none.
package com.amazon.alexaext;

import android.content.Context;

public class DiscoveryExtensionsProvider implements IExtensionProvider {

    public DiscoveryExtensionsProvider(Context context) {
    }

    public static Context resolveContext(Context context) {
        Context application = context.getApplicationContext();
        return application != null ? application : context;
    }

    @Override
    public LocalExtensionProxy getExtension(String uri) {
        return null;
    }
}
