// Stand-in for an app-compatibility UI library's (AppCompat) action menu presenter.
package app.widget;

import app.menu.MenuPresenterBase;

public class ActionPresenter extends MenuPresenterBase {
}
