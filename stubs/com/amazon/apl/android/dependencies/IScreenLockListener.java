// Stand-in for the view library's IScreenLockListener: the document holds or releases the screen lock.
package com.amazon.apl.android.dependencies;

public interface IScreenLockListener {
    void onScreenLockChange(boolean locked);
}
