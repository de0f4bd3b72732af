// Stand-in for the view library's IUserPerceivedFatalCallback: a failure the user sees, or the
// document shown as asked (a callback that only hears failures keeps the default).
package com.amazon.apl.android.dependencies;

public interface IUserPerceivedFatalCallback {
    void onFatalError(String message);

    default void onSuccess() {
    }
}
