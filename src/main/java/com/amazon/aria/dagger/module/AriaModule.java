/*
 * Builds the screen, focus, timeout, metrics, state-machine and wake-word objects, with the two
 * mode flags fixed at construction choosing among implementations in several methods. Provider
 * methods take objects made by other methods here as parameters: provideStateMachine receives the
 * FocusController, PresentationController, DisplayClientController and AbstractAriaMetrics, and
 * provideControllerCommands receives the ScreenLockController. When both flags are false, the
 * system focus, no-op screen lock, plain SimController and partial-screen timeout paths are used.
 * provideWakeWordDetector can return null, and provideWakeWordController passes that null on as a
 * null handler.
 */
package com.amazon.aria.dagger.module;

import amazon.speech.simclient.display.AlexaDisplayClient;
import amazon.speech.wakewordservice.WakeWordDetector;

import android.app.Activity;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Process;

import com.amazon.apl.payload.TimeoutType;
import com.amazon.aria.DismissListener;
import com.amazon.aria.R;
import com.amazon.aria.controller.FocusController;
import com.amazon.aria.controller.ScreenLockController;
import com.amazon.aria.controller.TimeoutController;
import com.amazon.aria.controller.impl.FocusControllerImpl;
import com.amazon.aria.controller.impl.NotificationTimeoutController;
import com.amazon.aria.controller.impl.PartialScreenTimeoutController;
import com.amazon.aria.controller.impl.ScreenLockControllerImpl;
import com.amazon.aria.controller.impl.SystemVisualFocusControllerImpl;
import com.amazon.aria.conversationalstate.ActivityTimeoutController;
import com.amazon.aria.conversationalstate.ClientHandleFactory;
import com.amazon.aria.conversationalstate.ConversationalRequestHandler;
import com.amazon.aria.conversationalstate.CsmRegistry;
import com.amazon.aria.conversationalstate.DisplayClientController;
import com.amazon.aria.conversationalstate.PresentationClientWrapper;
import com.amazon.aria.conversationalstate.PresentationController;
import com.amazon.aria.conversationalstate.SimController;
import com.amazon.aria.conversationalstate.WakeWordHandler;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.metric.CompositeMetricsPublisher;
import com.amazon.aria.metric.MetricsContext;
import com.amazon.aria.metric.ScreenOrientationProvider;
import com.amazon.aria.metric.minerva.MetricsServiceTelemetryProvider;
import com.amazon.aria.metric.tsb.TsbEmitter;
import com.amazon.aria.prefs.SharedPrefsWrapper;
import com.amazon.aria.settings.AriaConfiguration;

import dagger.Lazy;
import dagger.Provides;

import java.util.Objects;

import java.lang.ref.WeakReference;

import app.latency.LatencyRecorder;
import com.amazon.aria.metric.minerva.AplMetricsRouter;

import metrics.MetricsManager;
import app.ecs.TimeoutPolicy;
import timeout.TimeoutServiceConnection;

/**
 * Module to create Aria dependencies
 */
public final class AriaModule {

    /**
     * Read by the focus, metrics, screen-lock and timeout methods; in provideControllerCommands it
     * is tested before isNotificationMode, so it wins when both are true.
     */
    public final boolean isActivityMode;
    /**
     * Read only by provideStateMachine and provideControllerCommands; every other method ignores
     * it.
     */
    public final boolean isNotificationMode;

    /**
     * Nothing here stops both flags from being true, or both false; each method resolves the
     * combination by its own if/else order.
     */
    public AriaModule(boolean provideActivityMode, boolean provideNotificationMode) {
        isActivityMode = provideActivityMode;
        isNotificationMode = provideNotificationMode;
    }

    @Provides
    @SuppressWarnings("unused") // Dagger use only
    public DisplayClientController provideDisplayStateMachine(Lazy<AlexaDisplayClient> client) {
        // The display client stays behind a Lazy, so this method does not obtain the client
        // itself; the controller gets it when it asks the Lazy.
        return new DisplayClientController(client);
    }

    @Provides
    @SuppressWarnings("unused") // Dagger use only
    public FocusController provideControllerImpl() {
        // Only activity mode gets FocusControllerImpl; notification mode and the default mode both
        // get the system visual focus implementation.
        if(isActivityMode)
            return new FocusControllerImpl();
        else
            return new SystemVisualFocusControllerImpl();

    }

    @Provides
    @SuppressWarnings("unused") // Dagger use only
    public MetricsServiceTelemetryProvider provideMinervaMetrics(AbstractAriaMetrics metrics) {
        return new MetricsServiceTelemetryProvider(metrics);
    }

    @Provides
    @SuppressWarnings("unused") // Dagger use only
    public AbstractAriaMetrics provideMetricService(MetricsContext metricsContext,
                                                    LatencyRecorder latencyRecorder,
                                                    SharedPrefsWrapper sharedPrefsWrapper,
                                                    AriaConfiguration ariaConfiguration,
                                                    MetricsManager metricsManager,
                                                    ScreenOrientationProvider screenOrientationProvider) {
        // The third argument is the negation of isActivityMode, so it is true in notification and
        // default modes; a new AplMetricsRouter wraps the MetricsManager on each call.
        return  new CompositeMetricsPublisher(metricsContext, latencyRecorder,!isActivityMode, sharedPrefsWrapper, ariaConfiguration, new AplMetricsRouter(metricsManager, false), screenOrientationProvider);
    }

    @Provides
    @SuppressWarnings("unused") // Dagger use only
    public MetricsManager provideSettingsHelper(Context context) {
        return new MetricsManager(context);
    }
    @Provides
    @SuppressWarnings("unused") // Dagger use only
    public PresentationController provideDelayedStateMachine(Lazy<PresentationClientWrapper> client) {
        return new PresentationController(client);
    }
    @Provides
    @SuppressWarnings("unused") // Dagger use only
    public ScreenLockController provideScreenController(Context context) {
        // Only activity mode builds a real lock controller; every other mode gets the
        // NoOpController, whose methods do nothing.
        if(isActivityMode) {
            // Precondition: in activity mode the injected Context must be an Activity, or this
            // cast throws ClassCastException.
            Activity activity = (Activity)context;
            ScreenLockControllerImpl screenLockController = new ScreenLockControllerImpl();
            // A WeakReference does not keep the Activity reachable, so the controller must allow
            // for the reference being cleared after the Activity is collected.
            screenLockController.activityRef = new WeakReference<>(activity);
            return screenLockController;
        } else
            return new NoOpController();
    }

    @Provides
    @SuppressWarnings("unused") // Dagger use only
    public ScreenOrientationProvider provideMetricsSink(Context context) {
        return  new OrientationMetricProvider(context, 1);
    }

    /**
     * Provides the notification-mode request handler or the default sim controller.
     */
    @Provides
    @SuppressWarnings("unused") // Dagger use only
    public SimController provideStateMachine(ClientHandleFactory factory, PresentationController delayedStateMachine,
                                             DisplayClientController displayClientController, FocusController focusController,
                                             AbstractAriaMetrics ariaMetricsImpl, TsbEmitter tsbEmitter,
                                             SharedPrefsWrapper sharedPrefsWrapper) {
        // ConversationalRequestHandler is returned where a SimController is declared, and it
        // receives the same seven arguments in the same order as the default branch.
        if (isNotificationMode) {
            return new ConversationalRequestHandler(factory, delayedStateMachine, displayClientController,
                    focusController, ariaMetricsImpl, tsbEmitter, sharedPrefsWrapper);
        } else {
            return new SimController(factory, delayedStateMachine, displayClientController, focusController,
                    ariaMetricsImpl, tsbEmitter, sharedPrefsWrapper);
        }
    }

    @Provides
    @SuppressWarnings("unused") // Dagger use only
    public TimeoutController provideControllerCommands(DismissListener dismissListener, ScreenLockController controller, CsmRegistry ariaHandler, Context context, AriaConfiguration ariaConfiguration) {
        // Activity mode is checked first, so with both flags true the notification branch is never
        // reached.
        if(isActivityMode) {
            String activityName = context.getResources().getString(R.string.mainActivityName);
            TimeoutPolicy policy = TimeoutPolicy.FALLBACK;
            // As in provideScreenController, the Context must be an Activity here; the policy is
            // passed both to the connection and to the controller below.
            TimeoutServiceConnection serviceConnection = new TimeoutServiceConnection((Activity)context, policy, activityName);
            ActivityTimeoutController timeoutController = new ActivityTimeoutController();
            // The screen lock controller is checked after the service connection is built but
            // before any field of the new controller is set.
            Objects.requireNonNull(controller, "screenLockController is marked non-null but is null");
            timeoutController.serviceConnection = serviceConnection;
            // The context is held weakly, like the Activity in provideScreenController.
            timeoutController.contextReference = new WeakReference<>(context);
            timeoutController.timeoutPolicy = policy;
            timeoutController.timeoutType = TimeoutType.SHORT;
            timeoutController.screenLockController = controller;
            return timeoutController;
        } else if(isNotificationMode) {
            // This HandlerThread is constructed with background priority and handed to the
            // controller; this method does not start it.
            HandlerThread handlerThread = new HandlerThread("NotiTimeoutCtrlerWorkerThread", Process.THREAD_PRIORITY_BACKGROUND);
            return new NotificationTimeoutController(dismissListener, handlerThread);
        } else {
            // Unlike the notification branch, the default branch also passes the CsmRegistry and
            // the configuration.
            HandlerThread handlerThread = new HandlerThread("WorkerThread", Process.THREAD_PRIORITY_BACKGROUND);
            return new PartialScreenTimeoutController(dismissListener, handlerThread, ariaHandler, ariaConfiguration);
        }
    }

    @Provides
    @SuppressWarnings("unused") // Dagger use only
    public WakeWordHandler provideWakeWordController(WakeWordDetector wakeWordDetector) {
        // With no detector, the handler is null too, so anything that injects WakeWordHandler must
        // accept null.
        if (wakeWordDetector != null) {
            return new WakeWordHandler(wakeWordDetector);
        } else {
            return null;
        }
    }

    @Provides
    @SuppressWarnings("unused") // Dagger use only
    public WakeWordDetector provideWakeWordDetector(Context context) {
        // The detector is created only if detection is reported available for this context;
        // otherwise null is provided.
        if (WakeWordDetector.isWakeWordDetectionAvailable(context)) {
            return WakeWordDetector.createWakeWordDetector(context);
        } else {
            return null;
        }
    }
}
