// Stand-in for an app-compatibility UI library's (AppCompat) framework action mode over its own action mode.
package actionmode;

import android.content.Context;

/**
 * Unlike AppCompat, which wraps the returned menu in a framework Menu adapter, getMenu here
 * returns the wrapped mode's menu directly.
 */
public final class ActionModeWrapper extends android.view.ActionMode {
    public final Context context;
    public final SupportActionMode wrappedMode;

    public ActionModeWrapper(Context context, SupportActionMode wrappedMode) {
        this.context = context;
        this.wrappedMode = wrappedMode;
    }

    @Override
    public void setTitle(java.lang.CharSequence p0) {
        wrappedMode.setTitle(p0);
    }

    @Override
    public void setTitle(int p0) {
        wrappedMode.setTitle(p0);
    }

    @Override
    public void setSubtitle(java.lang.CharSequence p0) {
        wrappedMode.setSubtitle(p0);
    }

    @Override
    public void setSubtitle(int p0) {
        wrappedMode.setSubtitle(p0);
    }

    @Override
    public void setCustomView(android.view.View p0) {
        wrappedMode.setCustomView(p0);
    }

    @Override
    public void invalidate() {
        wrappedMode.invalidate();
    }

    @Override
    public void finish() {
        wrappedMode.finish();
    }

    @Override
    public android.view.Menu getMenu() {
        return wrappedMode.getMenu();
    }

    @Override
    public java.lang.CharSequence getTitle() {
        return wrappedMode.getTitle();
    }

    @Override
    public java.lang.CharSequence getSubtitle() {
        return wrappedMode.getSubtitle();
    }

    @Override
    public android.view.View getCustomView() {
        return wrappedMode.getCustomView();
    }

    @Override
    public android.view.MenuInflater getMenuInflater() {
        return wrappedMode.getMenuInflater();
    }
}
