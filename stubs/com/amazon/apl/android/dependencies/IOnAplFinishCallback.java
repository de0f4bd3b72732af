// Stand-in for the view library's IOnAplFinishCallback: the document asked to finish.
package com.amazon.apl.android.dependencies;

public interface IOnAplFinishCallback {
    void onAplFinish();
}
