package app.latency;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.J_2;

import app.buffer.ValueHeader;
import app.sequential.SequentialTask;

import com.amazon.apl.android.APLController;
import com.amazon.apl.android.APLLayout;
import com.amazon.apl.android.DocumentState;
import com.amazon.apl.android.audio.AudioPlayer;
import com.amazon.apl.android.dependencies.impl.MediaPlayer;
import com.amazon.apl.android.utils.PackagePathResolver;
import com.amazon.apl.devtools.models.ViewTypeTarget;
import com.amazon.apl.devtools.views.IAPLView;
import com.amazon.apl.enums.DisplayState;
import com.amazon.apl.viewhost.DocumentHandle;
import com.amazon.apl.viewhost.request.UpdateViewStateRequest;
import com.amazon.aria.AriaPresenter;
import com.amazon.aria.DocumentInteractor;
import com.amazon.aria.BackStackRestoreTask;
import com.amazon.aria.KeepAliveService;
import com.amazon.aria.LegacyDocumentContract;
import com.amazon.aria.NoOpViewStateCallback;
import com.amazon.aria.PartialScreenController;
import com.amazon.aria.ResizeSettingsCallback;
import com.amazon.aria.controller.impl.NotificationTimeoutController;
import com.amazon.aria.controller.impl.PartialScreenTimeoutController;
import com.amazon.aria.conversationalstate.EndpointStateProvider;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.dagger.component.RenderingComponent;
import com.amazon.aria.device.DeviceProperties;
import com.amazon.aria.document.DocumentHolder;
import com.amazon.aria.network.ConnectionPrewarmer;
import com.amazon.aria.network.NetworkRequestFactory;
import com.amazon.aria.recovery.RecoveryManager;
import com.amazon.aria.settings.AriaConfiguration;
import com.amazon.common.NativeBinding;

import identifier.Identifier;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import sampling.AriaCallbackHandler;

/**
 * Runnable that picks its action by taskType. Each case casts target to its own type, so a target
 * that does not match the taskType fails with ClassCastException when run.
 */
final public class ActionTask implements java.lang.Runnable {

    public final int taskType;
    public final Object target;

    /**
     * Always builds type 2. Only scheduledDeadline is kept; the other arguments are not stored.
     */
    public ActionTask(TsbTimestampError timestampError, Identifier scheduledDeadline, String targetSortCode, long originalScheduledTime, long firstRetryTime) {
        this.taskType = 2;
        this.target = scheduledDeadline;
    }

    /**
     * Only state 3 moves to 2. Callbacks are notified in every case, while the provider's monitor
     * is held.
     */
    private void advanceState() {
        EndpointStateProvider endpointStateProvider = (EndpointStateProvider) target;
        synchronized(endpointStateProvider) {
            if (endpointStateProvider.state == 3) {
                endpointStateProvider.state = 2;
            }
            endpointStateProvider.notifyCallbacks();
        }
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                ((LatencyRecorder) target).reset();
                return;
            case 1:
                ((CompositeListener) target).notifyDiscard();
                return;
            case 2:
                ((Identifier) target).getIdentifier();
                return;
            case 3:
                NativeBinding.unbind((NativeBinding) target);
                return;
            case 4:
                Object obj = target;
                ((ValueHeader) obj).getClass();
                return;
            case 5:
                AudioPlayer.a((AudioPlayer) target);
                return;
            case 6:
                MediaPlayer.e((MediaPlayer) target);
                return;
            case 7:
                ((IAPLView) target).clearMotionEvents();
                return;
            case 8:
                ViewTypeTarget.v((ViewTypeTarget) target);
                return;
            case 9:
                // The pair carries the KeyEvent in first and the PartialScreenController in
                // second.
                SequentialTask keyTask = (SequentialTask) target;
                ((PartialScreenController) keyTask.o2).presenter.dispatchKeyEvent((KeyEvent) keyTask.o1);
                return;
            case 10:
                BackStackRestoreTask holder = (BackStackRestoreTask) target;
                DocumentState documentState = holder.document.getDocumentState();
                AriaPresenter ariaPresenter = holder.presenter;
                try {
                    // When J_2.a(1, renderMode) is false, the document is restored through a
                    // legacy APLController. Otherwise the unified renderer is resumed.
                    if (!J_2.a(1, ariaPresenter.renderMode)) {
                        DocumentHolder documentHolder = (DocumentHolder) ariaPresenter.activityComponent.extensionProvider.get();
                        APLLayout layout = ariaPresenter.aplLayout;
                        documentHolder.getClass();
                        DocumentInteractor interactor = ariaPresenter.eventBroadcaster.getController(3);
                        LegacyDocumentContract legacyDocumentInteractor = (LegacyDocumentContract) interactor;
                        APLController controller = APLController.restoreDocument(documentState, layout.getPresenter());
                        // A null controller throws here and is not caught by the APLException
                        // handler below, so it leaves run.
                        Objects.requireNonNull(controller, "apl is marked non-null but is null");
                        legacyDocumentInteractor.legacyController.controller = controller;
                        ariaPresenter.viewHostInteractor = interactor;
                        interactor.updateDisplayState(DisplayState.kDisplayStateForeground);
                        ariaPresenter.aplLayout.setHandleConfigurationChangeOnSizeChanged(ariaPresenter.isResizingSupported());
                    } else {
                        ariaPresenter.activityComponent.getDocumentController().renderPreparedDocument();
                        ariaPresenter.viewHostInteractor.updateViewState(UpdateViewStateRequest.builder().callback(new NoOpViewStateCallback()).displayState(com.amazon.apl.viewhost.primitives.DisplayState.FOREGROUND).processingRate(-1.0d).build());
                        ResizeSettingsCallback callback = new ResizeSettingsCallback(ariaPresenter);
                        DocumentHandle documentHandle = ariaPresenter.activityComponent.getDocumentController().documentHandle;
                        // Resume and the foreground update have already happened. Only the
                        // settings request is skipped.
                        if (documentHandle == null) {
                            Log.e("UnifiedDocumentRenderer", "Document Handle not available");
                        } else {
                            documentHandle.requestDocumentSettings(callback);
                        }
                    }
                } catch (APLController.APLException e) {
                    // A failed restore finishes the presenter.
                    Log.e("AriaPresenter", "Error restoring document.", e);
                    ariaPresenter.onAplFinish();
                }
                return;
            case 11:
                RenderingComponent component = (RenderingComponent) target;
                Binder binder = KeepAliveService.binder;
                try {
                    ApplicationComponent applicationComponent = (ApplicationComponent) component;
                    NetworkRequestFactory factory = applicationComponent.getNetworkClient();
                    AriaConfiguration config = applicationComponent.getSettingsStore();
                    PackagePathResolver resolver = (PackagePathResolver) applicationComponent.pathResolverProvider.get();
                    EndpointStateProvider entitlement = applicationComponent.getCsmManager();
                    // The disk prewarm needs both the resolver and the provider. If either is
                    // missing, the task returns without error.
                    if (resolver == null || entitlement == null) {
                        Log.w("ConnectionPrewarmer", "prewarmPackagesToDisk: missing PackagePathResolver or EntitlementStatusProvider — skipping disk prewarm.");
                        return;
                    }
                    entitlement.requestValue(new ConnectionPrewarmer(factory, config, resolver));
                    return;
                } catch (IllegalStateException | NullPointerException e) {
                    Log.w("KeepAliveService", "Disk prewarm failed on executor: " + e);
                    return;
                }
            case 12:
                ((NotificationTimeoutController) target).context.onDismiss();
                return;
            case 13:
                ((PartialScreenTimeoutController) target).context.onDismiss();
                return;
            case 14:
                advanceState();
                return;
            case 15:
                RecoveryManager recoveryManager = (RecoveryManager) target;
                SharedPreferences sharedPreferences = recoveryManager.preferences.sharedPreferences;
                if (sharedPreferences != null) {
                    String pres_ids = sharedPreferences.getString("presentationSessions", null);
                    // A null or empty stored string leaves sessions untouched. A malformed one
                    // fails in the JSONArray constructor before anything is added.
                    if (!TextUtils.isEmpty(pres_ids)) {
                        try {
                            JSONArray jsonArray = new JSONArray(pres_ids);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonArray.optString(i);
                                recoveryManager.sessions.add(jsonArray.optString(i));
                            }
                            recoveryManager.sessions.size();
                        } catch (Exception e) {
                            // Unreadable stored sessions are ignored
                        }
                    }
                }
                return;
            default:
                // Fetches the remote configuration and starts a sync once the configured TTL has passed
                AriaConfiguration configuration = (AriaConfiguration) target;
                // Fetch, store and sync all run while holding the configuration's monitor.
                synchronized (configuration) {
                    Context context = configuration.context;
                    // Above API 28 the device-protected storage context is used. If it returns
                    // null, the app context is kept.
                    if (Build.VERSION.SDK_INT > 28) {
                        Context storageContext = context.createDeviceProtectedStorageContext();
                        if (storageContext != null) {
                            context = storageContext;
                        }
                    }
                    String appArn = "arn:aws:remote-config:us-west-2:<ACCOUNT_ID>:appConfig:<APP_CONFIG_ID>";
                    v1.RemoteConfigurationBuilder remoteConfigurationBuilder = new v1.RemoteConfigurationBuilder(context, appArn);
                    JSONObject defaultConfiguration = AriaConfiguration.defaultConfig;
                    // A null default configuration throws before any manager is built.
                    if (defaultConfiguration == null) {
                        throw new NullPointerException("The default configuration may not be null");
                    }
                    remoteConfigurationBuilder.defaultConfiguration = defaultConfiguration;
                    v1.RemoteConfigurationManager remoteConfigurationManager = remoteConfigurationBuilder.build();
                    // A failure setting these attributes is logged, and the fetch still goes
                    // ahead.
                    try {
                        remoteConfigurationManager.attributes.addCustomAttribute("deviceType", DeviceProperties.getConfigType());
                        remoteConfigurationManager.attributes.addCustomAttribute("deviceSerialNumber", DeviceProperties.getSerial());
                    } catch (Exception e) {
                        Log.wtf("AriaConfiguration", "Failed to fetch and update configuration from RemoteConfigurationManager", e);
                    }
                    JSONObject conf = remoteConfigurationManager.current().c();
                    SharedPreferences sharedPreferences2 = configuration.preferences.sharedPreferences;
                    if (sharedPreferences2 == null) {
                        Log.w("AriaConfiguration", "Failed to update config in shared preferences");
                    } else {
                        SharedPreferences.Editor edit = sharedPreferences2.edit();
                        // The fetched configuration is stored on every run; apply() writes it
                        // asynchronously.
                        edit.putString("com.amazon.aria.configuration", conf.toString());
                        edit.apply();
                    }
                    int ttlInMinutes;
                    try {
                        // A missing or non-integer TTL falls back to 60 minutes.
                        ttlInMinutes = conf.getInt("configTTLInMinutes");
                    } catch (Exception e) {
                        Log.w("AriaConfiguration", "Error reading config TTL from Arcus, falling back to default");
                        ttlInMinutes = 60;
                    }
                    // For example, 60 minutes gives 60 × 60000 = 3,600,000 ms. The product is
                    // computed as a long.
                    long ttlMillis = ttlInMinutes * 60000L;
                    SharedPreferences sharedPreferences3 = configuration.preferences.sharedPreferences;
                    if (sharedPreferences3 == null) {
                        Log.w("AriaConfiguration", "Failed to sync config, SharedPreferences is null");
                    } else {
                        // With no recorded sync the time reads as 0, so the elapsed span is the
                        // whole epoch time and a sync starts. The elapsed time must strictly
                        // exceed the TTL.
                        long lastSyncTime = sharedPreferences3.getLong("com.amazon.aria.configurationLastSuccessfulSyncTime", 0L);
                        if (ttlMillis < System.currentTimeMillis() - lastSyncTime) {
                            try {
                                AriaCallbackHandler callbackHandler = new AriaCallbackHandler(configuration, 18);
                                remoteConfigurationManager.sync(callbackHandler);
                            } catch (Exception e) {
                                Log.e("AriaConfiguration", "Async task creating config manager failed", e);
                            }
                        }
                    }
                }
                return;
        }
    }

    public ActionTask(Object obj, int i) {
        this.taskType = i;
        this.target = obj;
    }
}
