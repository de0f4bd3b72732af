// Stand-in for an app-compatibility UI library's (AppCompat) base menu presenter.
package app.menu;

public class MenuPresenterBase {
    public MenuCallback callback;
}
