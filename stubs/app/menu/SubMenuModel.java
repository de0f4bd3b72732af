// Stand-in for an app-compatibility UI library's (AppCompat) sub-menu model: its parent menu and the item that opens it.
package app.menu;

import android.view.MenuItem;

public abstract class SubMenuModel extends MenuModel {
    public MenuModel parentMenu;
    public MenuItem item;
}
