/*
 * Runnable that WebFlowCallback posts to the main thread for each browser navigation event. For
 * event 6 it logs the close and sends an OnFlowEnd extension event to the presenter's interactor,
 * if one is set. The event carries the launch task's label as flowId only when that label is
 * non-empty.
 */
package browser.tabs;

import android.os.Bundle;
import android.util.Log;

import com.amazon.aria.DocumentInteractor;
import com.amazon.aria.extension.CustomTabsLaunchTask;

import java.util.HashMap;

public final class WebFlowEndNotifier implements Runnable {
    public final WebFlowCallback host;
    public final int event;

    /**
     * The extras are accepted but not kept, so only the event code decides what run does.
     */
    public WebFlowEndNotifier(WebFlowCallback host, int event, Bundle extras) {
        this.host = host;
        this.event = event;
    }

    @Override
    public final void run() {
        CustomTabsLaunchTask callback = host.callback;
        // event 6 is reported when the custom tab has been closed
        if(event == 6) {
            Log.i("WebFlowExtension", "CustomTabs is closed.");
            HashMap flow = new HashMap();
            if (callback.label != null && !callback.label.isEmpty()) {
                flow.put("flowId", callback.label);
            }
            DocumentInteractor interactor = callback.extension.presenter.viewHostInteractor;
            if (interactor != null) {
                interactor.invokeExtensionEvent("aplext:webflow:10", "OnFlowEnd", flow);
            }
        }
    }
}
