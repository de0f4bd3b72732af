/*
 * Adapts one stored target object to many callback interfaces. Each method casts target to the
 * type it needs, and kind chooses the meaning where a method has several. A caller must pair each
 * target with the interface it will be called through, because a cast that doesn't fit the target
 * throws ClassCastException. The longest path is onStateRetrievedResult: it parses an
 * endpoint-state payload for an entitlement status, updates the provider's cached value and state,
 * and releases the provider's waiting callbacks. UplLatencyRecorder uses kind 1 with a CallbackHub
 * target to forward segments, and kind 0 with itself as target for error handling.
 */
package app.latency;

import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.context.ContextClient;
import amazon.speech.simclient.endpointstate.StateResult;
import amazon.speech.simclient.endpointstate.model.EndpointStateIdentifier;
import amazon.speech.simclient.endpointstate.model.EndpointStatePayload;
import amazon.speech.simclient.endpointstate.v3.callbacks.EndpointStateRetrieveCallback;

import android.content.Context;
import android.util.Log;

import app.rive.runtime.kotlin.RiveAnimationView;
import app.rive.runtime.kotlin.core.CDNAssetLoader;

import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.dependencies.IExtensionEventCallback;
import com.amazon.apl.android.dependencies.IOpenUrlCallback;
import com.amazon.apl.android.events.ExtensionEvent;
import com.amazon.apl.android.events.OpenURLEvent;
import com.amazon.apl.devtools.controllers.impl.DTConnection;
import com.amazon.apl.devtools.models.common.Response;
import com.amazon.apl.devtools.util.IDTCallback;
import com.amazon.apl.devtools.util.RequestStatus;
import com.amazon.apl.metricsextensionV2.minerva.MetricUploadSettingsProvider;
import com.amazon.aria.conversationalstate.Action2;
import com.amazon.aria.conversationalstate.DisplayClientHandle;
import com.amazon.aria.conversationalstate.EndpointStateProvider;
import com.amazon.aria.dagger.module.AppProvidesModule;
import com.amazon.aria.utils.ResultListener;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;
import com.google.gson.internal.reflect.ReflectionHelper;

import destination.ContextDestinationCheck;

import java.util.Objects;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import runtime.ErrorListener;
import runtime.RequestListener;
import runtime.StorageException;

import identifier.Identifier;

public final class DelegatingCallback implements SegmentLatencyListener, RequestListener, ErrorListener,
        com.amazon.alexa.android.extension.discovery.ContextProvider, IDTCallback, ObjectConstructor, ContextDestinationCheck,
        IExtensionEventCallback.IExtensionEventCallbackResult,
        IContentRetriever.FailureCallback, IOpenUrlCallback.IOpenUrlCallbackResult,
        EndpointStateRetrieveCallback, Action2 {

    public final int kind;
    /**
     * Untyped; each method casts it to what it expects. Examples are a Context in check, a
     * Constructor or a Class in construct, and an EndpointStateProvider in onStateRetrievedResult.
     */
    public final Object target;

    public DelegatingCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean check() {
        // The target must be a Context: collection is enabled as its metrics upload settings say.
        return new MetricUploadSettingsProvider().isMetricsCollectionEnabled((Context) this.target);
    }

    @Override
    public void onError(StorageException exception) {
        // Kind 3 passes target as a String to the animation view's static handler; any other kind
        // casts target to the asset loader instead.
        switch (this.kind) {
            case 3:
                RiveAnimationView.a((String) this.target, exception);
                break;
            default:
                CDNAssetLoader.a((CDNAssetLoader) this.target, exception);
                break;
        }
    }

    @Override
    public void recordLatency(Identifier segment, String name, long timestamp, long duration) {
        // The task runs inside runSafely, so anything it throws is logged and swallowed. The
        // recorder's finishSegment loop then goes on to the next pending segment.
        UplLatencyRecorder.runSafely(new ActionTask((CallbackHub) this.target, segment, name, timestamp, duration));
    }

    @Override
    public Object construct() {
        Object target = this.target;
        // Kind 14 calls the no-argument Constructor held in target. Any other kind treats target
        // as a Class and allocates it through Gson's UnsafeAllocator without running a
        // constructor.
        switch (kind) {
            case 14:
                Constructor constructor = (Constructor) target;
                try {
                    // A null varargs array means no arguments. InvocationTargetException is
                    // rethrown with its cause, so the constructor's own exception surfaces instead
                    // of the reflective wrapper.
                    return constructor.newInstance(null);
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.14.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e);
                }

            default:
                try {
                    return UnsafeAllocator.INSTANCE.newInstance((Class<?>) target);
                } catch (Exception e) {
                    throw new RuntimeException("Unable to create instance of " + target + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e);
                }
        }
    }

    @Override
    public void execute(RequestStatus status) {
        IDTCallback.super.execute(status);
    }

    @Override
    public Context getContext() {
        // Target must be the app module; the context comes from its provideContext.
        return ((AppProvidesModule) this.target).provideContext();
    }

    @Override
    public void invoke() {
        // Removes the rendered-document state entry from the device context through the handle's
        // client, which must be a ContextClient.
        DisplayClientHandle handle = (DisplayClientHandle) this.target;
        ((ContextClient) (BaseClient) handle.client).removeDeviceContext("Alexa.Presentation.APL", "RenderedDocumentState");
    }

    /**
     * Forwards to the V2 failure callback held in target and passes 0 as the extra third argument.
     */
    @Override
    public void onFailure(Object source, String message) {
        ((IContentRetriever.FailureCallbackV2) this.target).onFailure(source, message, 0);
    }

    @Override
    public void onResult(boolean result) {
        // Kinds 6 and 7 go to static handlers on the extension event and the open-URL event. Kind
        // 12 and every other kind pass result straight to a listener held in target; the two cases
        // cast it to different interface types.
        switch (this.kind) {
            case 6:
                ExtensionEvent.c((ExtensionEvent) this.target, result);
                return;
            case 7:
                OpenURLEvent.c((OpenURLEvent) this.target, result);
                return;
            case 12:
                ((IOpenUrlCallback.IOpenUrlCallbackResult) this.target).onResult(result);
                return;
            default:
                ((ResultListener) this.target).onResult(result);
                return;
        }
    }

    @Override
    public void onStateRetrievedResult(EndpointStateIdentifier identifier, EndpointStatePayload payload, StateResult state) {
        // Stays null when no benefit entry has the matched benefitId, or when parsing fails.
        // Either case caches null.
        String status = null;
        JSONArray jsonArray;
        EndpointStateProvider provider = (EndpointStateProvider) this.target;
        if (state == StateResult.SUCCESS) {
            // A successful result with a null payload changes nothing and releases no callbacks.
            if (payload != null) {
                String ps = payload.getPayload();
                Objects.requireNonNull(ps, "endpointStatePayloadString is marked non-null but is null");
                // An empty object is cached as the literal "{}" without parsing. Otherwise the
                // first matching entry in the benefits array supplies entitlementStatus, and
                // optString returns an empty string when that key is missing.
                if (ps.equals("{}")) {
                    status = "{}";
                } else {
                    try {
                        jsonArray = new JSONObject(ps).getJSONArray("benefits");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if ("alexa_premium_default".equals(jsonObject.getString("benefitId"))) {
                                status = jsonObject.optString("entitlementStatus");
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error is logged, not thrown, so the provider still becomes
                        // initialised, with a null status.
                        Log.wtf("EntitlementStatusProvider", "Failed to parse endpointStatePayload", e);
                    }
                }
                // A change from one known value to another, for example a cached X replaced by Y,
                // resets the provider's network. A value that replaces null never triggers a
                // reset.
                if (provider.cachedValue != null && !Objects.equals(provider.cachedValue, status)) {
                    provider.network.reset();
                }
                provider.cachedValue = status;
                provider.state = 1;
                Log.i("EntitlementStatusProvider", "Entitlement status: " + provider.cachedValue + ", Releasing the callbacks");
                provider.notifyCallbacks();
            }
        } else {
            // On any non-success the cache is cleared and the callbacks are released before state
            // is set. NOT_SUPPORTED counts as initialised (1); other failures set 2.
            provider.cachedValue = null;
            provider.notifyCallbacks();
            if (state == StateResult.NOT_SUPPORTED) {
                provider.state = 1;
                Log.i("EntitlementStatusProvider", "Setting initialisation status to INITIALIZED as entitlement status API is not supported.");
            } else {
                provider.state = 2;
                Log.wtf("EntitlementStatusProvider", "Failed to retrieve entitlement status. StateResult : " + state);
            }
        }
    }

    @Override
    public void execute(Object response, RequestStatus status) {
        // Hands the typed response and the status to the static handler of the connection held in
        // target.
        DTConnection.a((DTConnection) this.target, (Response) response, status);
    }
}
