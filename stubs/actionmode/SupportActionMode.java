// Stand-in for an app-compatibility UI library's (AppCompat) action mode.
package actionmode;

public abstract class SupportActionMode extends android.view.ActionMode {
}
