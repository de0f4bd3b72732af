// Stand-in for an app-compatibility UI library's (AppCompat) delayed hover action of a cascading popup.
package app.menu;

public final class HoverRunnable implements Runnable {
    public final Object owner;
    public final MenuInfo nextInfo;
    public final MenuEntry item;
    public final MenuModel menu;

    public HoverRunnable(Object owner, MenuInfo nextInfo, MenuEntry item, MenuModel menu) {
        this.owner = owner;
        this.nextInfo = nextInfo;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public void run() {
        if (nextInfo != null) {
            nextInfo.menu.close(false);
        }
    }
}
