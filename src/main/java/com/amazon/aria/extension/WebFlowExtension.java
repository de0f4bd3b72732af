/*
 * Opens https links from a document in a Custom Tabs browser, and binds to the Custom Tabs service
 * for as long as the lifecycle owner lives. onStart binds to the provider package when no session
 * is held. The framework then calls onSession, which stores the session, warms it up and drains
 * any queued launches. StartFlow commands reach onExtensionEvent, where an https URL becomes a
 * CustomTabsLaunchTask that is either launched at once or queued in pendingActions until a session
 * exists. onDestroy unbinds and forgets the session.
 */
package com.amazon.aria.extension;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import browser.tabs.CustomTabsServiceConnection;

import ipc.SessionService;

import com.amazon.apl.android.ExtensionCommandDefinition;
import com.amazon.apl.android.ExtensionEventHandler;
import com.amazon.apl.android.dependencies.IExtensionEventCallback;
import com.amazon.apl.android.dependencies.IExtensionImageFilterCallback;
import com.amazon.apl.android.providers.IExtension;
import com.amazon.aria.AriaPresenter;

import java.util.Objects;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WebFlowExtension
        extends CustomTabsServiceConnection
        implements IExtensionEventCallback,
        IExtension,
        DefaultLifecycleObserver {
    private static final String URI = "aplext:webflow:10";
    private static final String LOG_TAG = "WebFlowExtension";
    private static final String ACTION_CUSTOM_TABS_CONNECTION =
            "android.support.customtabs.action.CustomTabsService";
    // Package of the CustomTabs provider to bind to.
    private static final String CUSTOM_TABS_PROVIDER_PACKAGE = "com.amazon.cloud9";

    /**
     * onStart and onDestroy re-read this reference, and each logs and skips its step if the
     * context is gone.
     */
    public final WeakReference<Context> contextRef;

    public final String packageName;
    public final AriaPresenter presenter;

    // Access via locks on 'this' synchronized block.
    public final LinkedList<CustomTabsLaunchTask> pendingActions =
            new LinkedList<>();

    /**
     * Non-null once a session has been delivered to onSession. It is cleared only in onDestroy, and
     * a lost connection does not reset it.
     */
    public com.bumptech.glide.load.resource.bitmap.b_2 customTabsSession;

    // True from bindService in onStart until unbindService in onDestroy.
    private boolean serviceBound;

    public WebFlowExtension(@NonNull final Context context, @NonNull final AriaPresenter presenter) {
        this.presenter = presenter;
        contextRef = new WeakReference<>(context);
        packageName = context.getPackageName();
    }

    @Override
    public void onSession(@NonNull ComponentName name, com.bumptech.glide.load.resource.bitmap.b_2 session) {
        // Throws NullPointerException with this message when name is null, before anything is
        // stored.
        Objects.requireNonNull(name, "name is marked non-null but is null");
        Log.i(LOG_TAG, "Connected to CustomTabsService.");
        // Assigned before the drain, so StartFlow calls that take the lock after the drain launch
        // directly instead of queueing.
        this.customTabsSession = session;
        // warmup(0L) goes through the SessionService cast. A RemoteException is ignored, so a
        // failed warmup still lets queued launches run.
        try {
            ((SessionService) session.f).warmup(0L);
        } catch (RemoteException ignored) {
        }

        synchronized (this) {
            CustomTabsLaunchTask pendingAction;
            // Launches queued tasks oldest first, in the order StartFlow added them. The lock is
            // held throughout, so no new task can be queued in the middle of the drain.
            while ((pendingAction = pendingActions.poll()) != null) {
                pendingAction.launchCustomTabs();
            }
        }
    }

    @Override
    public void onServiceDisconnected(@NonNull ComponentName name) {
        // Only logs. customTabsSession keeps its old value, so StartFlow goes on launching
        // directly until onDestroy clears it.
        Log.i(LOG_TAG, "Lost connection to CustomTabsService.");
    }

    @NonNull
    @Override
    public List<ExtensionCommandDefinition> getCommandDefinitions() {
        final List<ExtensionCommandDefinition> commands = new ArrayList<>();
        // url is required and flowId optional, and both properties default to null.
        commands.add(
                new ExtensionCommandDefinition(URI, "StartFlow")
                        .allowFastMode(true)
                        .property("url", null, true)
                        .property("flowId", null, false));
        return commands;
    }

    @NonNull
    @Override
    public List<ExtensionEventHandler> getEventHandlers() {
        final List<ExtensionEventHandler> eventHandlers = new ArrayList<>();
        eventHandlers.add(new ExtensionEventHandler(URI, "OnFlowEnd"));
        return eventHandlers;
    }

    @NonNull
    @Override
    public IExtensionEventCallback getCallback() {
        return this;
    }

    @NonNull
    @Override
    public String getUri() {
        return URI;
    }

    @Override
    public Object getEnvironment() {
        return null;
    }

    @NonNull
    @Override
    public IExtensionImageFilterCallback getFilterCallback() {
        return IExtension.super.getFilterCallback();
    }

    @NonNull
    @Override
    public List getFilterDefinitions() {
        return IExtension.super.getFilterDefinitions();
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        // no-op
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        // A held session skips binding entirely, so a later onStart after onSession has run does
        // nothing.
        if (customTabsSession == null) {
            Log.i(LOG_TAG, "Binding to CustomTabsService.");
            final Context context = contextRef.get();

            if (context == null) {
                Log.wtf(LOG_TAG, "Null context. Unable to bind to CustomTabsService.");
                return;
            }

            this.context = context.getApplicationContext();

            // The intent names the Custom Tabs service action and is limited to the provider
            // package, so only that package's service can take the bind.
            final Intent serviceIntent = new Intent(ACTION_CUSTOM_TABS_CONNECTION);
            if (!TextUtils.isEmpty(CUSTOM_TABS_PROVIDER_PACKAGE)) {
                serviceIntent.setPackage(CUSTOM_TABS_PROVIDER_PACKAGE);
            }

            // BIND_AUTO_CREATE starts the service if it is not running. serviceBound records that
            // a bind was requested, and onDestroy uses it to decide whether to unbind.
            context.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
            serviceBound = true;
        }
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        // no-op
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        // no-op
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        // no-op
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Removing the observer first means no further lifecycle callback reaches this object once
        // it has unbound.
        owner.getLifecycle().removeObserver(this);
        // Unbinds if a session was received or a bind was requested.
        if (customTabsSession != null || serviceBound) {
            // Both the flag and the session are cleared even when the context is gone and
            // unbindService cannot run. A second onDestroy therefore does nothing.
            serviceBound = false;
            Log.i(LOG_TAG, "Unbinding from CustomTabsService.");
            customTabsSession = null;
            final Context context = contextRef.get();
            if (context == null) {
                Log.wtf(LOG_TAG, "Null context. Unable to unbind from CustomTabsService.");
            } else {
                context.unbindService(this);
            }
        }
    }

    @Override
    public void onExtensionEvent(
            @NonNull String eventName,
            @NonNull String target,
            @Nullable Map<String, Object> data,
            @Nullable Map<String, Object> resources,
            @NonNull IExtensionEventCallbackResult result) {
        // If extension command, args or params is null or empty do nothing.
        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(target) || !URI.equals(target)) {
            return;
        }

        switch (eventName) {
            case "StartFlow":
                // Arguments should be provided by the document.
                final String maybeUrl =
                        (String) resources.get("url");
                final Object maybeFlowId = resources.get("flowId");

                // Uri.parse does no validation; the scheme test below is what rejects input. An
                // http link, or a relative path with no scheme (getScheme returns null), fails
                // that test.
                final Uri requestedUrl = Uri.parse(maybeUrl);
                // flowId is optional. Extract it if present.
                final String requestedFlowId;
                // A flowId of any type other than String, or a missing one, is passed on as null.
                if (maybeFlowId != null && maybeFlowId instanceof String) {
                    requestedFlowId = (String) maybeFlowId;
                } else {
                    requestedFlowId = null;
                }

                // Currently only support https.
                if ("https".equals(requestedUrl.getScheme())) {
                    // The task receives this extension, the parsed URL and the optional flowId,
                    // and launchCustomTabs is left to do the launching.
                    final CustomTabsLaunchTask action =
                            new CustomTabsLaunchTask(
                                    this,
                                    requestedUrl,
                                    requestedFlowId);

                    // The session check and the queueing use the same lock as the drain in
                    // onSession. A task is therefore either launched here or picked up by that
                    // drain.
                    synchronized (this) {
                        // Attempt to launch CustomTabs now if bound to CustomTabs service.
                        // Else, queue up action and launch once service notifies binding.
                        if (customTabsSession != null) {
                            action.launchCustomTabs();
                        } else {
                            pendingActions.add(action);
                        }
                    }
                } else {
                    // A non-https URL is dropped: nothing is launched, queued or sent as an event.
                    requestedUrl.getScheme();
                }
                break;
        }
    }
}
