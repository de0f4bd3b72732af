// Stand-in for the view library's IContentCompleteCallback: a document's content is fully loaded.
package com.amazon.apl.android.dependencies;

public interface IContentCompleteCallback {
    void onComplete();
}
