// Stand-in for an app-compatibility UI library's (AppCompat) window delegate: the window and its action menu.
package app.delegate;

import android.view.Window;

import app.menu.MenuModel;

public class WindowDelegate {
    public final Window window;

    public WindowDelegate(Window window) {
        this.window = window;
    }

    public void closeActionMenu(MenuModel menu) {
        menu.close(true);
    }
}
