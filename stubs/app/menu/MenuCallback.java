// Stand-in for an app-compatibility UI library's (AppCompat) menu presenter callback.
package app.menu;

public interface MenuCallback {
    void onCloseMenu(MenuModel menu, boolean allMenusAreClosing);

    boolean onOpenSubMenu(SubMenuModel subMenu);
}
