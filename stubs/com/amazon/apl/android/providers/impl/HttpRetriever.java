// Stand-in for the view library's HttpRetriever: the engine's HTTP data retriever; the app's own retrievers and the package
// loader fetch in the stand-in.
package com.amazon.apl.android.providers.impl;

import com.amazon.apl.android.providers.IDataRetriever;

public class HttpRetriever {
    public static void a(IDataRetriever.Callback callback, String response) {
        callback.success(response);
    }

    public static void b(HttpRetriever retriever, String source, IDataRetriever.Callback callback) {
        throw new UnsupportedOperationException("the engine task is not in the stand-in");
    }
}
