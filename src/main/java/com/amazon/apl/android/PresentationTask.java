/*
 * Captures everything needed to present a document, such as content, viewport metrics, root
 * config, options, presenter, reporters, telemetry, error callback and session, and on run passes
 * it all to a static helper. Kind 0 calls APLController$1.a, and any other kind calls
 * APLController$1$1.b. Both receive the same thirteen arguments in the same order, with the
 * controller second and the metrics last. In DispatchRunnable, kind 0 also hands a
 * PresentationTask to APLController$1$1.a.
 */
package com.amazon.apl.android;

import com.amazon.apl.android.providers.ITelemetryProvider;
import com.amazon.apl.android.scaling.ViewportMetrics;
import com.amazon.apl.android.utils.FluidityIncidentReporter;
import com.amazon.apl.viewhost.internal.SessionLogger;

public final class PresentationTask implements Runnable {
    public final SessionLogger logger;
    public final boolean flag;
    public final Content content;
    public final ViewportMetrics metrics;
    public final RootConfig config;
    public final APLOptions options;
    public final IAPLViewPresenter presenter;
    public final UserPerceivedFatalReporter fatalReporter;
    public final FluidityIncidentReporter fluidityReporter;
    public final APLController controller;
    public final ITelemetryProvider telemetry;
    public final IAPLController.InflationErrorCallback errorCallback;
    public final Session session;
    public final int kind;

    /**
     * The constructor order differs from the call order in run: here the metrics come fourth and
     * the controller tenth. Keep both lists in step when adding a field.
     */
    public PresentationTask(SessionLogger logger, boolean flag, Content content, ViewportMetrics metrics,
                     RootConfig config, APLOptions options, IAPLViewPresenter presenter,
                     UserPerceivedFatalReporter fatalReporter, FluidityIncidentReporter fluidityReporter,
                     APLController controller, ITelemetryProvider telemetry, IAPLController.InflationErrorCallback errorCallback,
                     Session session, int kind) {
        this.kind = kind;
        this.logger = logger;
        this.flag = flag;
        this.content = content;
        this.metrics = metrics;
        this.config = config;
        this.options = options;
        this.presenter = presenter;
        this.fatalReporter = fatalReporter;
        this.fluidityReporter = fluidityReporter;
        this.controller = controller;
        this.telemetry = telemetry;
        this.errorCallback = errorCallback;
        this.session = session;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // The flag is passed through unchanged in third position, right after the
                // controller.
                APLController$1.a(logger, controller, flag, content, config, options, presenter, fatalReporter, fluidityReporter, telemetry, errorCallback, session, metrics);
                return;
            default:
                APLController$1$1.b(logger, controller, flag, content, config, options, presenter, fatalReporter, fluidityReporter, telemetry, errorCallback, session, metrics);
                return;
        }
    }
}
