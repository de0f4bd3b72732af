// Stand-in for an app-compatibility UI library's (AppCompat) cascading popup's entry for a showing menu.
package app.menu;

public final class MenuInfo {
    public final MenuModel menu;

    public MenuInfo(MenuModel menu) {
        this.menu = menu;
    }
}
