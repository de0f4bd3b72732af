// Stand-in for the view library's IViewportSizeUpdateCallback.
package com.amazon.apl.android.dependencies;

public interface IViewportSizeUpdateCallback {
    void onViewportSizeUpdate(int width, int height);
}
