// Stand-in for an app-compatibility UI library's (AppCompat) menu item, as its callers name it.
package app.menu;

public class MenuEntry {
}
