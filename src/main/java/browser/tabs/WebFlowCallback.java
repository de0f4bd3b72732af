package browser.tabs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amazon.aria.extension.CustomTabsLaunchTask;

import ipc.ContextClientWrapper;

public final class WebFlowCallback extends ContextClientWrapper {

    public final CustomTabsLaunchTask callback;
    public final Handler handler;

    public WebFlowCallback(CustomTabsLaunchTask callback) {
        super();
        // The handler is bound to the main looper, so Runnables posted through it run on the main
        // thread.
        handler = new Handler(Looper.getMainLooper());
        this.callback = callback;
    }

    /**
     * The browser's navigation events reach the web flow on the main thread; closing the tab (6)
     * ends the flow.
     */
    @Override
    public void onNavigationEvent(int navigationEvent, Bundle extras) {
        handler.post(new WebFlowEndNotifier(this, navigationEvent, extras));
    }
}
