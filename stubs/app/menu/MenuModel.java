// Stand-in for an app-compatibility UI library's (AppCompat) menu model, as its callers use it.
package app.menu;

import android.view.Menu;

public abstract class MenuModel implements Menu {
    public abstract MenuModel getRootMenu();

    public abstract void close(boolean closeAllMenus);
}
