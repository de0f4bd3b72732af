/*
 * Connects RiveAnimation components to APLRiveAnimationView instances through one shared adapter.
 * Each property key is mapped to an apply method. applyAllProperties binds the view's event
 * callback to the component, gives the component a new controller and starts loading the source.
 * The source bytes are fetched asynchronously and handed to the view on its own thread, and a
 * success or failure counter is recorded. The adapter registers itself once with the presenter's
 * document lifecycle, and onDocumentFinish releases every controller gathered since then so the
 * next document can register again.
 */
package com.amazon.apl.android.component;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.amazon.apl.android.IAPLViewPresenter;
import com.amazon.apl.android.IDocumentLifecycleListener;
import com.amazon.apl.android.RiveAnimation;
import com.amazon.apl.android.RiveAnimationControllerImpl;
import com.amazon.apl.android.primitive.UrlRequests;
import com.amazon.apl.android.providers.ITelemetryProvider;
import com.amazon.apl.android.views.APLRiveAnimationView;
import com.amazon.apl.enums.PropertyKey;
import com.amazon.apl.enums.RiveAnimationAlign;
import com.amazon.apl.enums.RiveAnimationScale;
import com.amazon.apl.enums.RiveAnimationType;
import com.amazon.apl.enums.RiveDirection;
import com.amazon.apl.enums.RiveLoopMode;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.NonNull;

public class RiveAnimationViewAdapter
        extends ComponentViewAdapter<RiveAnimation, APLRiveAnimationView>
        implements IDocumentLifecycleListener {
    /**
     * Also the prefix of both metric names, which gives names such as
     * "RiveAnimationViewAdptr.riveAnimationFetch.success".
     */
    private static final String TAG = "RiveAnimationViewAdptr";

    /**
     * Gains one controller per applyAllProperties call, across every view that uses this adapter,
     * and is emptied only by onDocumentFinish after each controller is released.
     */
    private final Set<RiveAnimationControllerImpl> mControllers =
            Collections.synchronizedSet(new HashSet<>());

    /**
     * Set once the presenter accepts this adapter as a lifecycle listener and cleared by
     * onDocumentFinish, so the following document registers it again.
     */
    private volatile boolean mIsRegisteredWithLifecycle = false;

    static final String METRIC_RIVE_ANIMATION_FETCH_SUCCESS =
            TAG + ".riveAnimationFetch.success";

    static final String METRIC_RIVE_ANIMATION_FETCH_FAIL =
            TAG + ".riveAnimationFetch.fail";

    /**
     * Private, so instances come only from getInstance. A change to the source reloads the whole
     * file through applySource, which also reads the current artboard, scale, align and
     * parameters.
     */
    private RiveAnimationViewAdapter() {
        putPropertyFunction(PropertyKey.kPropertySource, this::applySource);
        putPropertyFunction(PropertyKey.kPropertyArtboard, this::applyArtboard);
        putPropertyFunction(PropertyKey.kPropertyScale, this::applyScale);
        putPropertyFunction(PropertyKey.kPropertyAlign, this::applyAlign);
        putPropertyFunction(PropertyKey.kPropertyParameters, this::applyParameters);
    }

    private void applyParameters(final RiveAnimation component,
                                 final APLRiveAnimationView view) {
        // Both the unchecked cast and any failure inside the view are caught here and only logged,
        // so a bad parameters value does not stop the other properties from being applied.
        try {
            Map<String, Object> parameters = (Map<String, Object>) component.getParameters();
            view.setParameters(parameters);
        } catch (Exception e) {
            Log.e(TAG, "Error while setting parameters", e);
        }
    }

    private void applyAlign(final RiveAnimation component,
                            final APLRiveAnimationView view) {
        final RiveAnimationAlign align = component.getAlign();
        view.setAlign(align);
    }

    private void applyArtboard(final RiveAnimation component,
                               final APLRiveAnimationView view) {
        final String artboard = component.getArtboard();
        view.setArtboard(artboard);
    }

    private void applyScale(final RiveAnimation component,
                            final APLRiveAnimationView view) {
        final RiveAnimationScale scale = component.getScale();
        view.setScale(scale);
    }

    private void applySource(final RiveAnimation component,
                             final APLRiveAnimationView view) {
        // All values are read now, before the fetch starts, so the load uses the settings as they
        // were when it was requested.
        final UrlRequests.UrlRequest sourceRequest = component.getSourceRequest();
        final String artboard = component.getArtboard();
        final boolean autoplay = component.getAutoplay();
        final RiveAnimationScale scale = component.getScale();
        final RiveAnimationAlign align = component.getAlign();
        final Map<String, Object> parameters = (Map<String, Object>) component.getParameters();

        // A null request or an empty URL skips the fetch entirely; that case reports code -1 to
        // the callback and records no fetch metric.
        if (sourceRequest != null && !TextUtils.isEmpty(sourceRequest.url())) {
            component.getContentRetriever().fetchV2(
                    Uri.parse(sourceRequest.url()),
                    sourceRequest.headers(),
                    (uri, data) -> view.post(() -> {
                        // Runs on the view's thread after the bytes arrive. A blank artboard such
                        // as "  " is passed as null to loadRiveFile.
                        String validArtboard = !isValidArtboardName(artboard) ? null : artboard;
                        view.loadRiveFile(data, validArtboard, autoplay, scale, align, parameters);
                        publishFetchMetric(component, METRIC_RIVE_ANIMATION_FETCH_SUCCESS);
                    }),
                    (uri, message, errorCode) -> {
                        // The log line is written on the retriever's callback thread, while the
                        // failure report is posted to the view's thread.
                        Log.e(TAG, "Unable to open source: " + uri.getPath() + " with error " + message);
                        view.post(() -> reportLoadFailure(view, message, errorCode, component));
                    });
        } else {
            Log.e(TAG, "Not a proper RiveAnimation source");
            APLRiveAnimationView.RiveEventCallback riveEventCallback = view.getRiveEventCallback();
            if (riveEventCallback != null) {
                riveEventCallback.onLoadFail("Invalid or empty RiveAnimation source", -1);
            }
        }
    }

    /**
     * Example: null gives false, "  " trims to empty and gives false, and "Main" gives true.
     */
    private static boolean isValidArtboardName(String artboardName) {
        return artboardName != null && !artboardName.trim().isEmpty();
    }

    /**
     * This method is used to report rive loading failure and publishes a metric.
     *
     * @param view the view onto which this component should be applied
     * @param message        error message.
     * @param errorCode      error code.
     * @param component This component should be applied.
     */
    private void reportLoadFailure(
            final APLRiveAnimationView view,
            String message,
            int errorCode,
            final RiveAnimation component) {
        // The callback may be missing, but the failure metric is still recorded.
        APLRiveAnimationView.RiveEventCallback riveEventCallback = view.getRiveEventCallback();
        if (riveEventCallback != null) {
            riveEventCallback.onLoadFail(message, errorCode);
        }
        publishFetchMetric(component, METRIC_RIVE_ANIMATION_FETCH_FAIL);
    }

    /** A source that could not be opened: logged now, reported on the view's thread. */
    static void reportSourceOpenFailure(RiveAnimationViewAdapter adapter, APLRiveAnimationView view,
            RiveAnimation component, Uri uri, String message, int errorCode) {
        // Does the same work as the failure handler inside applySource, but takes the adapter as
        // an argument.
        Log.e(TAG, "Unable to open source: " + uri.getPath() + " with error " + message);
        view.post(() -> adapter.reportLoadFailure(view, message, errorCode, component));
    }

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static RiveAnimationViewAdapter INSTANCE;

    /**
     * Forwards view events to whichever component setComponent last stored. Before a component is
     * set, or after release, each event is dropped. Every handler copies mComponent into a local
     * first, so the null check and the notify call use the same reference.
     */
    public static class RiveEventCallbackImpl implements APLRiveAnimationView.RiveEventCallback {
        private RiveAnimation mComponent;

        public void setComponent(RiveAnimation component) {
            mComponent = component;
        }

        @Override
        public synchronized void release() {
            // After this, later events find null and are ignored.
            if (mComponent != null) {
                mComponent = null;
            }
        }

        @Override
        public void onLoadFail(String message, int errorCode) {
            final RiveAnimation component = mComponent;
            if (component != null) {
                component.notifyLoadFail(message, errorCode);
            }
        }
        @Override
        public void onLoad(String animationName, Map<String, Set<Pair<String, String>>> hosts) {
            final RiveAnimation component = mComponent;
            if (component != null) {
                component.notifyLoad(animationName, hosts);
            }
        }
        @Override
        public void onError(String animationName, int errorCode) {
            final RiveAnimation component = mComponent;
            if (component != null) {
                component.notifyError(animationName, errorCode);
            }
        }
        @Override
        public void onPlay(String animationName, RiveAnimationType type, RiveLoopMode loop,
                           RiveDirection direction) {
            final RiveAnimation component = mComponent;
            if (component != null) {
                component.notifyPlay(animationName, type, loop, direction);
            }
        }
        @Override
        public void onPause(String animationName, RiveAnimationType type) {
            final RiveAnimation component = mComponent;
            if (component != null) {
                component.notifyPause(animationName, type);
            }
        }
        @Override
        public void onStop(String animationName, RiveAnimationType type) {
            final RiveAnimation component = mComponent;
            if (component != null) {
                component.notifyStop(animationName, type);
            }
        }
        @Override
        public void onEnd(String animationName, RiveAnimationType type) {
            final RiveAnimation component = mComponent;
            if (component != null) {
                component.notifyEnd(animationName, type);
            }
        }
        @Override
        public void onRiveEvent(String animationName, Map<String, Object> properties) {
            final RiveAnimation component = mComponent;
            if (component != null) {
                component.notifyRiveEvent(animationName, properties);
            }
        }
    }

    /**
     * Returns the same adapter on every call after the first, so the controller set and the
     * registration flag are shared by all views.
     */
    public static RiveAnimationViewAdapter getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RiveAnimationViewAdapter();
        }
        return INSTANCE;
    }

    @Override
    public void applyPadding(
            RiveAnimation component,
            APLRiveAnimationView view) {
        setPaddingFromBounds(component, view, false);
    }

    @Override
    public APLRiveAnimationView createView(
            final Context context,
            final IAPLViewPresenter presenter) {
        // Each view gets a fresh callback with no component; applyAllProperties attaches the
        // component later.
        APLRiveAnimationView riveAnimationView =
                new APLRiveAnimationView(context, presenter, getRiveEventCallback());
        return riveAnimationView;
    }

    private APLRiveAnimationView.RiveEventCallback getRiveEventCallback() {
        return new RiveEventCallbackImpl();
    }

    @Override
    public void applyAllProperties(RiveAnimation component, APLRiveAnimationView view) {
        // The base class applies the properties first. The steps below then bind the callback to
        // the component and create the controller, and only after that start the load, so load
        // events and controller use both reach this component.
        super.applyAllProperties(component, view);

        // Guarded by the adapter's lock so concurrent calls register at most once per document.
        // When the presenter is null the flag stays false, and a later call tries again.
        synchronized (this) {
            if (!mIsRegisteredWithLifecycle) {
                try {
                    final IAPLViewPresenter presenter = view.getPresenter();
                    if (presenter != null) {
                        // register component with the presenter so that it can listen to the
                        // lifecycle and release resources it holds.
                        presenter.addDocumentLifecycleListener(this);
                        mIsRegisteredWithLifecycle = true;
                    }
                } catch (Exception ex) {
                    // this should never happen but be defensive
                    Log.wtf(TAG, "Failed to register RiveAnimationViewAdapter with document " +
                            "lifecycle", ex);
                }
            }
        }

        // Only callbacks created by createView can be bound; any other callback type is left
        // unchanged.
        APLRiveAnimationView.RiveEventCallback riveEventCallback = view.getRiveEventCallback();
        if (riveEventCallback instanceof RiveEventCallbackImpl) {
            ((RiveEventCallbackImpl) riveEventCallback).setComponent(component);
        }

        // A new controller is made on every call, even for a view seen before, and each one stays
        // in mControllers until the document finishes.
        final RiveAnimationControllerImpl controller = new RiveAnimationControllerImpl(view);
        mControllers.add(controller);
        component.setController(controller);
        applySource(component, view);
    }

    @Override
    public synchronized void onDocumentFinish() {
        final List<RiveAnimationControllerImpl> animControllers;
        // The release loop runs over a copy taken from the set, not over the live set. The set is
        // then cleared.
        animControllers = new LinkedList<>(mControllers);
        for (final RiveAnimationControllerImpl controller : animControllers) {
            controller.release();
        }
        mControllers.clear();

        // Resetting the flag lets the next applyAllProperties register this adapter with the next
        // document.
        mIsRegisteredWithLifecycle = false;
        Log.i(TAG, "All RiveAnimation resources cleanup triggered");
    }

    private void publishFetchMetric(
            @NonNull final RiveAnimation component,
            @NonNull final String metricName) {
        final ITelemetryProvider telemetryProvider =
                component.getRenderingContext().getTelemetryProvider();
        if (telemetryProvider != null) {
            // The class lock keeps the lookup and the creation of the id together, so two threads
            // cannot both see -1 and create the same counter twice.
            synchronized (RiveAnimationViewAdapter.class) {
                int metricId = telemetryProvider.getMetricId(
                        "APL-Android", metricName);
                // -1 from getMetricId means no counter exists yet under this group and name, so a
                // COUNTER is created before the count is incremented by one.
                if (metricId == -1) {
                    metricId = telemetryProvider.createMetricId(
                            "APL-Android",
                            metricName,
                            ITelemetryProvider.Type.COUNTER);
                }
                telemetryProvider.incrementCount(metricId);
            }
        }
    }
}
