// Stand-in for a startup-profile library's delayed write task (androidx profileinstaller): no
// profile is written on this host.
package app.store;

import android.content.Context;

public final class DeferredContextTask implements Runnable {
    public final Context context;
    public final int kind;

    public DeferredContextTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
