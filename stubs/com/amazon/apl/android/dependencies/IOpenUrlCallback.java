// Stand-in for the view library's IOpenUrlCallback: the document asked to open a URL.
package com.amazon.apl.android.dependencies;

public interface IOpenUrlCallback {
    void onOpenUrl(String url, IOpenUrlCallbackResult result);

    interface IOpenUrlCallbackResult {
        void onResult(boolean opened);
    }
}
