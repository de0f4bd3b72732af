// Stand-in for an app-compatibility UI library's (AppCompat) menu item hover listener.
package app.widget;

import app.menu.MenuEntry;
import app.menu.MenuModel;

public interface MenuHoverListener {
    void onItemHoverEnter(MenuModel menu, MenuEntry item);

    void onItemHoverExit(MenuModel menu, MenuEntry item);
}
