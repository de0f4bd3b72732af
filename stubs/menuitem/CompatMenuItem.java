// Stand-in for an app-compatibility UI library's (AppCompat) support menu item.
package menuitem;

import android.view.MenuItem;

public interface CompatMenuItem extends MenuItem {
}
