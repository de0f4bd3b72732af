/*
 * Receives ViewportMetrics and forwards them, together with the stored config and three untyped
 * objects, to one of two static methods. Kind 0 treats the objects as an APLController, a Content
 * and an IAPLViewPresenter for APLController.f. Any other kind treats them as a ViewhostImpl, a
 * DocumentHandleImpl and an APLOptions for ViewhostImpl.v. Only the config is typed when stored;
 * everything else is cast when accept runs.
 */
package com.amazon.apl.android;

import com.amazon.apl.android.scaling.ViewportMetrics;
import com.amazon.apl.viewhost.internal.DocumentHandleImpl;
import com.amazon.apl.viewhost.internal.ViewhostImpl;

import functional.ResultConsumer;

public final class ViewportDispatcher implements ResultConsumer {
    public final Object first;
    public final Object second;
    public final RootConfig config;
    public final Object extra;
    public final int kind;

    public ViewportDispatcher(Object first, Object second, RootConfig config, Object extra, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.config = config;
        this.extra = extra;
    }

    @Override
    public final void accept(Object target) {
        ViewportMetrics viewportMetrics = (ViewportMetrics) target;
        switch (kind) {
            case 0:
                APLController.f((APLController) first, (Content) second, config, (IAPLViewPresenter) extra, viewportMetrics);
                return;
            default:
                ViewhostImpl.v((ViewhostImpl) first, (DocumentHandleImpl) second, config, (APLOptions) extra, viewportMetrics);
                return;
        }
    }
}
