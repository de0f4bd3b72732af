/*
 * Hosts one rendered presentation in an Android activity, either full screen or as a partial
 * window chosen by an intent extra. onCreate builds a per-activity rendering component, records
 * start metrics, seeds or restores a recovery session of intents, waits for APL setup, inflates
 * and sizes the layout, then creates the AriaPresenter and registers it as a lifecycle observer.
 * The later lifecycle callbacks keep the static foreground fields, the global exception handler
 * and the timeout controller in step. onSaveInstanceState persists player positions and the
 * recovery session, and onCreate reads both back when the activity is recreated. Key, touch and
 * back events are forwarded to the presenter, which must already exist when they arrive.
 */
package com.amazon.aria;

import amazon.speech.simclient.directive.Directive;

import app.core.OrientationPages;
import receiver.DismissBroadcastReceiver;
import app.sequential.DispatchCallable;
import app.sequential.SequentialExecutor2;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.amazon.apl.DocumentManager;
import com.amazon.apl.android.APLController;
import com.amazon.apl.android.APLLayout;
import com.amazon.apl.android.providers.AbstractMediaPlayerProvider;
import com.amazon.apl.android.thread.Threading;
import com.amazon.apl.cachepolicies.LifecycleObserverCachePolicy;
import com.amazon.apl.enums.ViewportMode;
import com.amazon.apl.extension.back.BackExtension;
import com.amazon.apl.overlay.wrapper.OverlayScreenSettingsWrapper;
import com.amazon.apl.payload.PresentationSession;
import com.amazon.aria.controller.TimeoutController;
import com.amazon.aria.conversationalstate.DisplayClientController;
import com.amazon.aria.conversationalstate.SimController;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.dagger.component.DaggerRenderingComponent;
import com.amazon.aria.dagger.component.RenderingComponent;
import com.amazon.aria.dagger.component.RenderingComponentBuilder;
import com.amazon.aria.dagger.module.AppProvidesModule;
import com.amazon.aria.dagger.module.AriaModule;
import com.amazon.aria.device.DeviceProperties;
import com.amazon.aria.directive.DirectiveExtractionException;
import com.amazon.aria.intent.PendingIntentHolder;
import com.amazon.aria.media.ExoPlayerWrapper;
import com.amazon.aria.media.MediaPlayerProvider;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.metric.MetricEvent;
import com.amazon.aria.metric.MetricsManager;
import com.amazon.aria.payload.DirectiveToken;
import com.amazon.aria.provider.ProgramContentProvider;
import com.amazon.aria.recovery.RecoveryContext;
import com.amazon.aria.recovery.RecoveryManager;
import com.amazon.aria.recovery.RecoverySession;
import com.amazon.aria.recovery.RecoveryTask;
import com.amazon.aria.utils.ContextHelper;
import com.amazon.aria.utils.DirectiveUtils;
import com.amazon.aria.utils.EmbeddedWindowDisplayHandler;
import com.amazon.aria.utils.LogFormatter;

import java.util.Objects;

import lombok.NonNull;

import java.util.ArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The activity passes itself four times to AppProvidesModule and adds itself as a directive-router
 * listener. presenter and activityComponent are only assigned inside onCreate, so the callbacks
 * below depend on onCreate having run past those points.
 */
public class AriaActivity extends FragmentActivity
                          implements DismissListener,
                                     IntentProvider,
                                     ResultCallback,
                                     CompletionCallback {
    private final static String TAG = "AriaActivity";

    /**
     * Shared by all instances. Each onCreate increments it, so successive activities get trace
     * tags "activity-1", "activity-2" and so on, even across recreation.
     */
    public static final AtomicInteger instanceCounter = new AtomicInteger();

    /**
     * Passed to every log call in this class and to the presenter, so log lines from one activity
     * instance can be told apart.
     */
    public String traceTag;
    /**
     * These statics are shared by every instance. onResume sets the session and token from the
     * current intent, while onPause clears only the session, so the token keeps its last value.
     */
    public static PresentationSession foregroundPresentationSession;
    public static String foregroundPresentationToken;
    public static int foregroundState;

    public AriaPresenter presenter;
    public DaggerRenderingComponent activityComponent;
    public DismissBroadcastReceiver dismissReceiver;
    /**
     * Elapsed-realtime start of the current launch. onNewIntent resets it, it feeds the
     * ACTIVITY_START metric, and it is stamped as "ReceivedTimestamp" on recovered intents.
     */
    public long startTimeMillis;
    /**
     * Read from the "isPartialScreenActivity" extra. It selects the module flags, the layout, the
     * window sizing, the dismiss receiver and the extra back-press handling.
     */
    public boolean partialScreen;
    /**
     * Set only when onCreate finishes early because of the saved "EmbeddedExperience" flag.
     * onDestroy then returns before touching activityComponent, which was never built in that
     * case.
     */
    public boolean recoverySuppressed = false;
    // 1 = default, 2 = mobile, 3 = hub
    public int viewportMode = 1;

    @Override
    public final void attachBaseContext(final Context baseContext) {
        // Above API 28, the context is rebuilt with densityDpi forced to DENSITY_DEVICE_STABLE.
        // Layout then uses the device's stable density instead of one scaled by the user's
        // display-size setting. Older versions attach the base context unchanged.
        if (android.os.Build.VERSION.SDK_INT > 28) {
            final Configuration overrideConfiguration = baseContext.getResources().getConfiguration();
            overrideConfiguration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
            final Context configurationContext = baseContext.createConfigurationContext(overrideConfiguration);
            super.attachBaseContext(configurationContext);
        } else {
            super.attachBaseContext(baseContext);
        }
    }

    @Override
    public final Intent getLaunchIntent() {
        // Prefers the newest intent in the recovery session. It falls back to the activity's own
        // intent when there is no session or the session list is empty. For example, a session
        // holding three intents returns the one at index 2.
        final RecoverySession session = activityComponent.getRecoveryManager().session;
        Intent last = null;
        if (session != null) {
            final ArrayList<Intent> intents = session.intents;
            if (intents.size() >= 1) {
                last = session.getIntent(intents.size() - 1);
            }
        }
        if (last == null) {
            last = this.getIntent();
        }
        return last;
    }

    @Override
    public final void onResult(@NonNull final DocumentInteractor viewHostInteractor) {
        // Applies only in mobile viewport mode (2). The document's "supportsResizing" setting,
        // defaulting to FALSE, decides the orientation: false locks to portrait, true releases it.
        // The cast requires optSetting to return a Boolean.
        if (viewportMode == 2) {
            Object supportsResizing;
            supportsResizing = viewHostInteractor.optSetting(
                    "supportsResizing", Boolean.FALSE);
            boolean unlock = (Boolean) supportsResizing;
            if (!unlock) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    @Override
    public final boolean dispatchKeyEvent(final KeyEvent event) {
        LogFormatter.logInfo(TAG, "dispatchKeyEvent", traceTag, null);
        // The presenter gets the first chance at every key event. Only when it does not consume
        // the event does default activity dispatch run.
        if (presenter.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean dispatchTouchEvent(final MotionEvent event) {
        LogFormatter.logInfo(TAG, "dispatchTouchEvent", traceTag, null);
        // Default dispatch runs first and its result is returned unchanged. The presenter sees
        // every touch afterwards but cannot consume it.
        final boolean result = super.dispatchTouchEvent(event);
        presenter.handleTouchEvent(event);
        return result;
    }

    /**
     * Called with true from onResume and false from onPause. It branches on whether the activity
     * intent's presentation token equals one fixed token string. For other tokens it only acts
     * when visible, setting the controller timeout from getTimeoutSeconds, so 8 seconds becomes
     * 8000 ms. For the matching token, hiding releases the screen lock and showing uses the CSM
     * config counter.
     */
    public final void updateTimeout(final boolean isScreenVisible) {
        Intent intent = this.getIntent();
        DirectiveToken token = DirectiveUtils.getDirectiveToken(intent);
        // The comparison dereferences presentationToken, so the intent's directive token must
        // carry a non-null presentation token.
        boolean isNPS = token.presentationToken.equals(
                "amzn1.as-tt.v1.Domain:Application:Music#TID#NowPlaying");
        if (!isNPS) {
            if (isScreenVisible) {
                int timeout = activityComponent.getController().getTimeoutSeconds();
                String.format("Updating timeout for non-NPS as: %d", timeout);
                final long timeoutInMillis = TimeUnit.SECONDS.toMillis(timeout);
                activityComponent.getController().setTimeout(timeoutInMillis);
            }
        } else {
            if (!isScreenVisible) {
                activityComponent.fileProvider.get().releaseScreenLock();
            } else {
                AriaGlobals globals = AriaGlobals.INSTANCE;
                ((ApplicationComponent) globals.component).getCsmConfig().active = isNPS;
                int timeout = ((ApplicationComponent) globals.component).getCsmConfig().counter;
                // A counter of -1 acquires the screen lock and, because -1 is not 0, also sets a
                // timeout of toMillis(-1) = -1000 ms. A counter of 0 leaves the controller
                // untouched, and 30 sets 30000 ms.
                if (timeout == -1) {
                    activityComponent.fileProvider.get().acquireScreenLock();
                }
                if (timeout != 0) {
                    String.format("Updating timeout for NPS as: %d", timeout);
                    activityComponent.getController().setTimeout(
                            TimeUnit.SECONDS.toMillis(timeout));
                }
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Partial windows first notify the SIM controller with the directive from the newest
        // launch intent. If extraction throws, the directive stays null and is still passed on.
        if (partialScreen) {
            Directive directive = null;
            try {
                directive = DirectiveUtils.getDirectiveFromIntent(getLaunchIntent());
            } catch (DirectiveExtractionException e) {
                Log.wtf(TAG, "Exception occurred while extracting directive from intent.", e);
            }
            this.presenter.simController.handleBackPressed(directive);
        }
        // Pops one backstack entry when the presenter has a back extension.
        BackExtension backstack = presenter.backExtension;
        if (backstack != null) {
            backstack.goBackCount(1);
        }
        // Re-read after the pop. The document is finished when there is no extension or no
        // backstack document remains. super.onBackPressed is never called, so the default finish
        // never happens here directly.
        backstack = presenter.backExtension;
        if (backstack == null ||
            backstack.getBackstackDocument() == null) {
            LogFormatter.logInfo("AriaPresenter", "onBackPressed", presenter.requestId, "back pressed; finishing document");
            presenter.onAplFinish();
        }
    }

    @Override
    public final void onComplete() { }

    @Override
    public final void onConfigurationChanged(@NonNull final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Maps the display's Surface rotation to degrees; any value other than 90, 180 or 270
        // becomes 0. It only acts when the presenter holds an orientation lock, which onCreate
        // creates in hub viewport mode.
        int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
        OrientationPages orientationLock = this.presenter.orientationLock;
        if (orientationLock != null) {
            if (rotation == Surface.ROTATION_90) {
                orientationLock.currentAngle = 90;
            } else if (rotation == Surface.ROTATION_180) {
                orientationLock.currentAngle = 180;
            } else if (rotation == Surface.ROTATION_270) {
                orientationLock.currentAngle = 270;
            } else {
                orientationLock.currentAngle = 0;
            }
            // Must follow the angle update so the lock re-applies its rotation with the new value.
            orientationLock.applyRotation();
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        // Taken before any other work so the ACTIVITY_START metric covers all of onCreate.
        this.startTimeMillis = SystemClock.elapsedRealtime();
        this.traceTag = "activity" + "-" + instanceCounter.incrementAndGet();

        // restore may supply a replacement intent. When it does, it replaces the activity intent
        // before TraceId, the partial flag and the directive token are read, so every later
        // getIntent call sees the restored one.
        final Intent restored = PendingIntentHolder.restore(this.getIntent());
        if (restored != null) {
            this.setIntent(restored);
        }
        final String traceId = this.getIntent().getStringExtra("TraceId");
        this.partialScreen = this.getIntent().getBooleanExtra("isPartialScreenActivity", false);
        LogFormatter.logInfo(TAG, "onCreate", traceTag, "From Intent(" + traceId + ")");
        super.onCreate(savedInstanceState);

        // onSaveInstanceState writes "EmbeddedExperience" when the recovery manager was cancelled.
        // On recreation the activity finishes and returns before the component, presenter or
        // receiver exist, and recoverySuppressed makes onDestroy skip its cleanup.
        if (savedInstanceState != null &&
            savedInstanceState.getBoolean("EmbeddedExperience")) {
            LogFormatter.logInfo(TAG,
                "Finishing the activity here as recovery is not expected for given experience",
                traceTag, null);
            recoverySuppressed = true;
            finish();
            LogFormatter.logInfo(TAG,
                "Recovery for the given experience has been avoided",
                traceTag, null);
            return;
        }

        // A saved player count above zero hands the whole bundle to MediaPlayerProvider through a
        // static field. The count and per-player keys come from onSaveInstanceState.
        if (savedInstanceState != null &&
            savedInstanceState.getInt("exoPlayerWrapperCount", 0) > 0) {
            MediaPlayerProvider.savedState = savedInstanceState;
        }

        AriaGlobals globals = AriaGlobals.INSTANCE;
        // The global handler is swapped with the lifecycle: a metric handler bound to this
        // activity in onCreate and onResume, and a different reporter in onPause.
        globals.exceptionHandler = new MetricUncaughtExceptionHandler(this);

        final DirectiveToken directiveTokenInfo =
            DirectiveUtils.getDirectiveToken(this.getIntent());
        final String windowId = directiveTokenInfo.windowId;
        final boolean isListDidCancelWindowId = "Notifications".equals(windowId);

        // Full screen builds AriaModule(true, false). A partial window builds (false, true) when
        // its window id is "Notifications" and (false, false) otherwise.
        final AriaModule ariaModule;
        if (partialScreen) {
            if (isListDidCancelWindowId) {
                ariaModule = new AriaModule(false, true);
            } else {
                ariaModule = new AriaModule(false, false);
            }
        } else {
            ariaModule = new AriaModule(true, false);
        }
        // The per-activity component is rooted in the application component held in AriaGlobals,
        // so globals.component must be initialised before any activity is created.
        final RenderingComponentBuilder builder = new RenderingComponentBuilder(0);
        builder.appProvidesModule = new AppProvidesModule(this, this, this, this);
        builder.ariaModule = ariaModule;
        builder.rootComponent = globals.component;
        activityComponent = builder.build();
        // This registration is undone in onDestroy, which returns earlier only in the suppressed
        // case, where this line never runs.
        activityComponent.getDirectiveRouter().listeners.add(this);

        final MetricsManager insertedMetrics =
            (MetricsManager) ((ApplicationComponent) globals.component).getMetricReporter();
        final MetricEvent event = MetricEvent.ACTIVITY_START;
        final long time = this.startTimeMillis;
        // Records ACTIVITY_START at startTimeMillis. The APPLICATION_START time taken from the
        // metrics manager is stored as "StartTimestamp", which recovery later copies onto restored
        // intents with -1 as the default.
        insertedMetrics.recordStart(event, time);
        final Long applicationTime = insertedMetrics.takeStartTime(MetricEvent.APPLICATION_START);
        this.getIntent().putExtra("StartTimestamp", applicationTime);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        final WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        final String windowSizeLabel = this.partialScreen ? "partial" : "full";
        // The window title carries a metric name built from the intent, its token, TAG and a
        // "partial" or "full" label.
        layoutParams.setTitle(AbstractAriaMetrics.buildMetricName(this.getIntent(),
                                                                  directiveTokenInfo, TAG,
                                                                  windowSizeLabel));
        this.getWindow().setAttributes(layoutParams);

        Threading.THREAD_POOL_EXECUTOR.submit(new DispatchCallable(3, this, this));

        // Recovery bookkeeping runs only for intents whose render document type is non-zero. Other
        // intents leave the recovery session as it was.
        if (DirectiveUtils.getRenderDocumentType(this.getIntent()) != 0) {
            final RecoveryContext recoveryContext = activityComponent.getRecoveryManager();
            final Intent restoredIntent = this.getIntent();
            final long time2 = this.startTimeMillis;
            Objects.requireNonNull(restoredIntent, "intent is marked non-null but is null");
            // completed stays false unless a saved last intent is found and restored below.
            recoveryContext.completed = false;
            recoveryContext.presentationSession =
                DirectiveUtils.getDirectiveToken(restoredIntent).presentationSession;
            final String sessionKey = recoveryContext.presentationSession.toString();
            // A fresh session keyed by the presentation session's string replaces any session the
            // context held.
            final RecoverySession session = recoveryContext.session = new RecoverySession(sessionKey);
            // A first launch, with no saved state, just seeds the session with the current intent.
            if (savedInstanceState == null) {
                session.addIntent(restoredIntent);
            } else {
                // Load the persisted session on the recovery executor and wait for it
                final String presentationSession = recoveryContext.presentationSession.toString();
                RecoverySession savedSession;
                try {
                    final RecoveryManager manager = recoveryContext.manager;
                    Objects.requireNonNull(presentationSession,
                        "presentationSession is marked non-null but is null");
                    final SequentialExecutor2 executor = manager.executor;
                    // The load task is submitted under the executor's lock and awaited for at most
                    // 30 seconds. Any failure, whether timeout, interruption, execution error or
                    // cast, leaves savedSession null, and only a timeout is logged.
                    final DispatchCallable loadTask = new DispatchCallable(5, manager, presentationSession);
                    final Future<?> future;
                    synchronized (executor.lock) {
                        future = executor.submit(loadTask, executor.configuration);
                    }
                    savedSession = (RecoverySession) ((FutureTask<?>) future).get(30L, TimeUnit.SECONDS);
                } catch (Exception e) {
                    if (e instanceof TimeoutException) {
                        Log.wtf("Recovery", "Get call to get recovery session timed out", e);
                    }
                    savedSession = null;
                }
                // The current intent is stamped with this launch's start time whether or not a
                // saved session was found.
                restoredIntent.putExtra("ReceivedTimestamp", time2);
                // Without a saved session, recreation behaves like a first launch.
                if (savedSession == null) {
                    recoveryContext.session.addIntent(restoredIntent);
                } else {
                    // The new session's list is replaced by the saved intents. If the saved list
                    // was empty, the current intent is added instead.
                    final ArrayList<Intent> intents = recoveryContext.session.intents;
                    intents.clear();
                    intents.addAll(savedSession.intents);
                    if (recoveryContext.session.intents.size() == 0) {
                        recoveryContext.session.addIntent(restoredIntent);
                    } else {
                        final RecoverySession current = recoveryContext.session;
                        final ArrayList<Intent> currentIntents = current.intents;
                        final Intent lastIntent;
                        if (currentIntents.size() < 1) {
                            lastIntent = null;
                        } else {
                            lastIntent = current.getIntent(currentIntents.size() - 1);
                        }
                        if (lastIntent != null) {
                            // The saved last intent becomes the one to restore. It is marked
                            // "RestoreInstance", given this launch's ReceivedTimestamp, and given
                            // the current intent's StartTimestamp, or -1 if that is absent.
                            recoveryContext.completed = true;
                            lastIntent.putExtra("RestoreInstance", true);
                            lastIntent.putExtra("ReceivedTimestamp", time2);
                            lastIntent.putExtra("StartTimestamp",
                                restoredIntent.getLongExtra("StartTimestamp", -1L));
                            // A provide-document action, matched case-insensitively, is handed to
                            // the CSM session and then dropped from the session list. For example,
                            // a saved list [A, B] whose B matches ends as [A], so getLaunchIntent
                            // then returns A.
                            if ("com.amazon.speech.Alexa.Presentation.APL_ProvideDocument"
                                    .equalsIgnoreCase(lastIntent.getAction())) {
                                ((ApplicationComponent) AriaGlobals.INSTANCE.component)
                                    .getCsmSession().handleIntent(lastIntent, null);
                                final ArrayList<Intent> remaining = recoveryContext.session.intents;
                                if (remaining.size() > 0) {
                                    remaining.remove(remaining.size() - 1);
                                }
                            }
                        }
                    }
                }
            }
        }

        try {
            // Blocks the main thread for up to 30 seconds on the global pending future. Any
            // failure is only logged, and creation continues.
            globals.pendingFuture.get(30L, TimeUnit.SECONDS);
        } catch (Exception t) {
            Log.wtf(TAG, "Unable to initialize APL.", t);
        }

        final int layoutId = this.partialScreen ? R.layout.presentation_view :
                                                  R.layout.activity_view;
        try {
            // If inflation throws, it waits for APL initialisation to complete and retries once. A
            // second failure propagates out of onCreate.
            this.setContentView(layoutId);
        } catch (Exception tw) {
            Log.e(TAG, "Exception occurred during the setContentView, Waiting for APL to initialize completely", tw);
            APLController.waitForInitializeAPLToComplete(null);
            this.setContentView(layoutId);
        }

        final ApplicationComponent component = (ApplicationComponent) globals.component;

        if (this.partialScreen) {
            // The partial window is shown by its window id here and hidden again in onDestroy.
            final DisplayClientController activityRenderer =
                activityComponent.documentManagerProvider.get();
            activityRenderer.showWindow(windowId);

            final APLLayout aplLayout = this.findViewById(R.id.aplLayout);
            final FrameLayout.LayoutParams params;
            final ContextHelper contextHelper = component.contextHelperProvider.get();

            // Width starts at -1, which FrameLayout.LayoutParams treats as MATCH_PARENT. Overlay
            // window ids keep -1. Other windows default to 1920 on TV devices, and a
            // "setting.vizzini.partial.width" secure setting overrides either default. A read
            // failure keeps the default.
            int width = -1;
            if (!OverlayScreenSettingsWrapper.isOverlayWindowId(windowId)) {
                if (DeviceProperties.isTvDevice(contextHelper.context)) {
                    width = 1920;
                }
                try {
                    width = Settings.Secure.getInt(
                            contextHelper.contentResolver, "setting.vizzini.partial.width", width);
                } catch (Exception throwable) {
                    Log.wtf("k", "Exception while reading setting value ", throwable);
                }
            }

            // Height follows the same rule, with a default of 400 on TV devices and the
            // "setting.vizzini.partial.height" setting as override.
            int height = -1;
            if (!OverlayScreenSettingsWrapper.isOverlayWindowId(windowId)) {
                if (DeviceProperties.isTvDevice(contextHelper.context)) {
                    height = 400;
                }

                try {
                    height = Settings.Secure.getInt(
                            contextHelper.contentResolver,
                            "setting.vizzini.partial.height",
                            height);
                } catch (Exception throwable) {
                    Log.wtf("k", "Exception while reading setting value ", throwable);
                }
            }
            params = new FrameLayout.LayoutParams(width, height);

            // These sizes are read the same way but without the overlay check, and serve only to
            // pick the gravity. An overlay window on a TV with no settings gets -1 by -1 params,
            // yet 1920 by 400 here, so it is not portrait and anchors to the bottom.
            int originalWidth = -1;
            if (DeviceProperties.isTvDevice(contextHelper.context)) {
                originalWidth = 1920;
            }
            try {
                originalWidth = Settings.Secure.getInt(
                        contextHelper.contentResolver, "setting.vizzini.partial.width", originalWidth);
            } catch (Exception throwable) {
                Log.wtf("k", "Exception while reading setting value ", throwable);
            }

            int originalHeight = -1;
            if (DeviceProperties.isTvDevice(contextHelper.context)) {
                originalHeight = 400;
            }

            try {
                originalHeight = Settings.Secure.getInt(
                        contextHelper.contentResolver,
                        "setting.vizzini.partial.height",
                        originalHeight);
            } catch (Exception throwable) {
                Log.wtf("k", "Exception while reading setting value ", throwable);
            }

            // A portrait partial window is anchored to the right, otherwise to the bottom
            final boolean isPortrait = originalWidth < originalHeight;
            params.gravity = isPortrait ? Gravity.RIGHT : Gravity.BOTTOM;

            // The inflated layout may lack an aplLayout view, in which case the computed params
            // are not applied.
            if (aplLayout != null) {
                aplLayout.setLayoutParams(params);
            }

            // The receiver is built with this activity, whose onDismiss finishes it, and listens
            // for DISMISS_PARTIAL. It is unregistered in onDestroy, and only for partial windows,
            // matching this registration.
            this.dismissReceiver = new DismissBroadcastReceiver(this);
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("amazon.speech.action.DISMISS_PARTIAL");
            this.registerReceiver(this.dismissReceiver, intentFilter);
        }

        final Object backgroundExecutor = AriaPresenter.backgroundExecutor;
        final DaggerRenderingComponent component2 = activityComponent;
        final APLLayout aplLayout = this.findViewById(R.id.aplLayout);
        final SimController directiveRouter = activityComponent.directiveRouterProvider.get();
        final TimeoutController controller = activityComponent.getController();
        final LifecycleObserverCachePolicy.LifecycleObservable observable =
                activityComponent.loggerProvider.get();

        final DocumentManager documentManager = component.getDocumentManager();
        final EmbeddedWindowDisplayHandler displayHandler =
                component.embeddedWindowDisplayHandlerProvider.get();

        // The presenter is built from both components, the layout found above (possibly null), the
        // router, the timeout controller, the lifecycle observable, the document manager, the
        // display handler and the trace tag.
        this.presenter = new AriaPresenter(component,
                                           component2,
                                           aplLayout,
                                           true,
                                           directiveRouter,
                                           controller,
                                           observable,
                                           documentManager,
                                           displayHandler,
                                           this.traceTag);

        // The viewport mode comes from an integer resource. Mobile sets 2, which onResult checks.
        // Hub sets 3 and delegates orientation locking. Any other value leaves 1.
        final int viewportModeId = this.getResources().getInteger(R.integer.ViewportMode);
        final ViewportMode viewportMode = ViewportMode.valueOf(viewportModeId);
        if (ViewportMode.kViewportModeMobile == viewportMode) {
            this.viewportMode = 2;
        } else if (ViewportMode.kViewportModeHub == viewportMode) {
            this.viewportMode = 3;

            final DisplayMetrics displayMetrics = new DisplayMetrics();
            // getRealMetrics reports the full display size, including areas covered by system
            // decorations, in pixels.
            getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            final int width = displayMetrics.widthPixels;
            final int height = displayMetrics.heightPixels;

            final int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
            final AriaPresenter presenter = this.presenter;
            // A lock is created only when the presenter's dismissOnOutsideTouch is true and no
            // lock exists yet. The current rotation is mapped to degrees, so ROTATION_270 gives
            // 270, and the lock is applied according to whether the document supports resizing.
            if (!presenter.dismissOnOutsideTouch) {
                Log.w("AriaPresenter", "Ignoring attempt to delegate orientation soft-locking for non-full screen presenter");
            } else {
                final OrientationPages orientationLock = presenter.orientationLock;
                if (orientationLock != null) {
                    Log.w("AriaPresenter", "Ignoring attempt to re-delegate orientation soft-locking (already delegated)");
                } else {
                    final APLLayout controller2 = presenter.aplLayout;
                    int angle = 0;
                    switch (rotation) {
                        case Surface.ROTATION_90:
                            angle = 90;
                            break;
                        case Surface.ROTATION_180:
                            angle = 180;
                            break;
                        case Surface.ROTATION_270:
                            angle = 270;
                            break;
                        case Surface.ROTATION_0:
                            angle = 0;
                            break;
                    }
                    presenter.orientationLock = new OrientationPages(controller2, width, height, angle);
                    presenter.applyOrientationLock(presenter.isResizingSupported());
                }
            }
        }

        // Added last, once the presenter is fully built, so it receives the later lifecycle events
        // of this activity.
        this.getLifecycle().addObserver(this.presenter);
    }

    @Override
    public final void onDestroy() {
        LogFormatter.logInfo(TAG, "onDestroy", traceTag, null);
        // super.onDestroy runs first. In the suppressed case the early return is required because
        // activityComponent was never assigned.
        super.onDestroy();
        if (recoverySuppressed) {
            LogFormatter.logInfo(TAG,
                "Not calling prepareOnDestroy() as recovery is suppressed for given experience",
                traceTag, null);
            return;
        }
        activityComponent.getDirectiveRouter().listeners.remove(this);
        if (this.partialScreen) {
            // Partial windows undo what onCreate set up: the window is hidden by the same window
            // id, and the receiver is unregistered, with any failure logged as a warning.
            final DisplayClientController activityRenderer =
                activityComponent.documentManagerProvider.get();
            final DirectiveToken directiveToken =
                DirectiveUtils.getDirectiveToken(this.getIntent());
            final String windowId = directiveToken.windowId;
            activityRenderer.hideWindow(windowId);

            try {
                this.unregisterReceiver(this.dismissReceiver);
            } catch (Exception e) {
                Log.w(TAG, "Failed to unregister DismissBroadcastReceiver: " + e.getMessage());
            }
        }
        // The component is kept when destruction is part of a configuration change and cleared
        // otherwise. onNewIntent checks it for null before use.
        if (!isChangingConfigurations()) {
            activityComponent = null;
        }
    }

    @Override
    public final void onDismiss() {
        LogFormatter.logInfo(TAG, "onDismiss", traceTag, null);
        this.finish();
    }

    @Override
    public final void onNewIntent(final Intent intent) {
        // Each new intent restarts the launch clock used for the ACTIVITY_START metric.
        this.startTimeMillis = SystemClock.elapsedRealtime();
        LogFormatter.logInfo(TAG, "onNewIntent", traceTag, null);

        // A null intent is still passed to super, but no metrics or presentation changes follow.
        if (intent == null) {
            Log.wtf(TAG, "Intent is null. Aborting.");
            super.onNewIntent(intent);
            return;
        }
        // The same restore step as onCreate. The restored intent, when present, is what super and
        // the rest of this method see.
        final Intent restored = PendingIntentHolder.restore(intent);
        final Intent newIntent = (restored != null) ? restored : intent;
        super.onNewIntent(newIntent);

        final AriaGlobals globals = AriaGlobals.INSTANCE;
        ((ApplicationComponent) globals.component).getCsmSession().finishPendingResults();

        final MetricsManager reporter =
            (MetricsManager) ((ApplicationComponent) globals.component).getMetricReporter();
        final MetricEvent event = MetricEvent.ACTIVITY_START;
        final long time = this.startTimeMillis;
        // Recorded for every non-null new intent, even one that is not a render document.
        reporter.recordStart(event, time);

        // Only render-document intents replace the activity intent and reach the presenter. For
        // others, getIntent keeps returning the previous intent.
        if (DirectiveUtils.getRenderDocumentType(newIntent) != 0) {
            this.setIntent(newIntent);
            final String traceId = newIntent.getStringExtra("TraceId");
            LogFormatter.logInfo(TAG, "onNewIntent", traceTag,
                    "Setting new intent" + "(" + traceId + ")");
            this.presenter.handleNewIntent(newIntent);
            // The timeout controller restarts only while the component still exists.
            if (activityComponent != null) {
                activityComponent.getController().onStart();
            }
        }
    }

    @Override
    public final void onPause() {
        LogFormatter.logInfo(TAG, "onPause", traceTag, null);
        super.onPause();
        // Only the session static is cleared. The token keeps its value until the next onResume
        // overwrites it.
        foregroundPresentationSession = null;
        AriaGlobals globals = AriaGlobals.INSTANCE;
        globals.exceptionHandler = new UncaughtExceptionReporter(0);
        // Runs after the handler swap. For the matching presentation it releases the screen lock,
        // and otherwise it does nothing.
        this.updateTimeout(false);

        final Uri CONTENT_URI = ProgramContentProvider.CONTENT_URI;
        final ContentValues values = new ContentValues();
        // Clears the foreground program name through the content provider. A failed update is
        // logged and does not stop the pause.
        values.put("programName", "");
        try {
            this.getContentResolver().update(ProgramContentProvider.CONTENT_URI, values, null, null);
        } catch (Exception e) {
            Log.e("ProgramContentProvider", "Failed to clear foreground program", e);
        }
    }

    @Override
    public final void onResume() {
        LogFormatter.logInfo(TAG, "onResume", traceTag, null);
        super.onResume();
        final AriaGlobals globals = AriaGlobals.INSTANCE;
        globals.exceptionHandler = new MetricUncaughtExceptionHandler(this);
        final DirectiveToken directiveToken =
            DirectiveUtils.getDirectiveToken(this.getIntent());
        // Publishes this activity's session and token as the foreground presentation, then applies
        // the visible-screen timeout rules.
        foregroundPresentationSession = directiveToken.presentationSession;
        foregroundPresentationToken = directiveToken.presentationToken;
        this.updateTimeout(true);
    }

    @Override
    public final void onSaveInstanceState(@NonNull final Bundle outState) {
        // Each media player's state is saved by index. Two wrappers write a count of 2 plus
        // playerPosition_0, playerPlayWhenReady_0, playerPosition_1 and playerPlayWhenReady_1,
        // which onCreate later hands back to MediaPlayerProvider.
        if (this.activityComponent != null) {
            final AbstractMediaPlayerProvider mediaPlayerProvider =
                activityComponent.mediaPlayerProvider.get();
            if (mediaPlayerProvider instanceof MediaPlayerProvider) {
                final ArrayList<ExoPlayerWrapper> wrappers =
                    ((MediaPlayerProvider) mediaPlayerProvider).wrappers;
                if (!wrappers.isEmpty()) {
                    final int wrapperCount = wrappers.size();
                    outState.putInt("exoPlayerWrapperCount", wrapperCount);
                    for (int i = 0; i < wrappers.size(); i++) {
                        final ExoPlayerWrapper exoWrapper = wrappers.get(i);
                        final String positionKey = "playerPosition_" + i;
                        final String playWhenReadyKey = "playerPlayWhenReady_" + i;
                        final long position = exoWrapper.position;
                        outState.putLong(positionKey, position);
                        outState.putBoolean(playWhenReadyKey, exoWrapper.playWhenReady);
                    }
                }
            }
        }
        // A cancelled recovery writes only the suppression flag and returns. No session is
        // persisted, and the next onCreate finishes straight away.
        if (activityComponent.getRecoveryManager().cancelled) {
            LogFormatter.logInfo(TAG,
                "Setting flag in bundle to suppress the recovery of given experience",
                traceTag, null);
            outState.putBoolean("EmbeddedExperience", true);
            super.onSaveInstanceState(outState);
            return;
        }
        // After super, the current recovery session, if any, is persisted on the same recovery
        // executor that onCreate later loads from. There is no session when onCreate skipped
        // recovery for a non-render-document intent.
        super.onSaveInstanceState(outState);
        LogFormatter.logInfo(TAG, "onSaveInstanceState", traceTag, null);
        {
            final RecoveryManager manager;
            final RecoveryContext recoveryContext = this.activityComponent.getRecoveryManager();
            final RecoverySession session = recoveryContext.session;
            manager = recoveryContext.manager;

            if (session == null) return;
            manager.executor.execute(new RecoveryTask(0, manager, session));
            return;
        }
    }

    @Override
    public final void onStart() {
        LogFormatter.logInfo(TAG, "onStart", traceTag, null);
        // The CSM session's pending results are finished on every start, just as they are for each
        // new intent.
        super.onStart();
        AriaGlobals globals = AriaGlobals.INSTANCE;
        ((ApplicationComponent) globals.component).getCsmSession().finishPendingResults();
        Log.i(TAG, "aria_on_start");
    }

    @Override
    public final void onStop() {
        LogFormatter.logInfo(TAG, "onStop", traceTag, null);
        // Each stop has the network client refresh its cached URLs, after the framework's own stop
        // handling.
        super.onStop();
        AriaGlobals globals = AriaGlobals.INSTANCE;
        ((ApplicationComponent) globals.component).getNetworkClient().refreshCachedUrls();
    }
}
