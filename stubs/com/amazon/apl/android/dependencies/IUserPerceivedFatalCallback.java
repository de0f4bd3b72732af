// Stand-in for the view library's IUserPerceivedFatalCallback: a failure the user sees.
package com.amazon.apl.android.dependencies;

public interface IUserPerceivedFatalCallback {
    void onFatalError(String message);
}
