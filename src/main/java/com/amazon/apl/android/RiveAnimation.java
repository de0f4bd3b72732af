/*
 * Wraps a Rive animation component: getters read its align, artboard, autoplay, parameters, scale
 * and source from the component's property map, and the notify methods pass playback and load
 * events to native code. Until setController stores a native controller handle, every notify call
 * only logs an error. Load events go to native code with that controller handle, while end, error,
 * pause, play, Rive-event and stop events go with the component's own native handle. The content
 * retriever is captured once at construction and returned unchanged by getContentRetriever.
 */
package com.amazon.apl.android;

import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import amazon.speech.simclient.directive.SimClientUtils;

import com.amazon.apl.android.component.ComponentDependencies;
import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.primitive.UrlRequests;
import com.amazon.apl.android.primitive.UrlRequestsUtil;
import com.amazon.apl.enums.PropertyKey;
import com.amazon.apl.enums.RiveAnimationAlign;
import com.amazon.apl.enums.RiveAnimationScale;
import com.amazon.apl.enums.RiveAnimationType;
import com.amazon.apl.enums.RiveDirection;
import com.amazon.apl.enums.RiveLoopMode;

import java.util.Map;
import java.util.Set;

public class RiveAnimation extends Component {
    private static final String TAG = "RiveAnimation";

    /**
     * Zero means no controller has been created yet; each notify method tests this before it calls
     * native code.
     */
    private long mControllerHandle = 0;

    private final IContentRetriever<Uri, byte[]> mContentRetriever;

    public RiveAnimation(ComponentDependencies dependencies) {
        super(dependencies);
        // Read once from the rendering context and stored, so this component keeps the retriever
        // it saw at construction.
        mContentRetriever = dependencies.getRenderingContext().getRiveResourceRetriever();
    }

    public RiveAnimationAlign getAlign() {
        // The property is stored as an integer and converted with valueOf; getScale follows the
        // same pattern.
        int align = mProperties.getEnum(PropertyKey.kPropertyAlign);
        return RiveAnimationAlign.valueOf(align);
    }

    public String getArtboard() {
        return mProperties.getString(PropertyKey.kPropertyArtboard);
    }

    public boolean getAutoplay() {
        return mProperties.getBoolean(PropertyKey.kPropertyAutoplay);
    }

    public IContentRetriever<Uri, byte[]> getContentRetriever() {
        return mContentRetriever;
    }

    public Object getParameters() {
        return mProperties.get(PropertyKey.kPropertyParameters);
    }

    public RiveAnimationScale getScale() {
        int scale = mProperties.getEnum(PropertyKey.kPropertyScale);
        return RiveAnimationScale.valueOf(scale);
    }

    public UrlRequests.UrlRequest getSourceRequest() {
        UrlRequests sources = mProperties.getUrlRequests(PropertyKey.kPropertySource);

        // An empty request list yields null instead of an index error. Otherwise only the first
        // request is used, so with three sources the second and third are ignored.
        if (UrlRequestsUtil.size(sources) == 0) {
            return null;
        }

        return (UrlRequests.UrlRequest) UrlRequestsUtil.get(sources, 0);
    }

    public void notifyEnd(String animName, RiveAnimationType type) {
        if (mControllerHandle != 0) {
            // The guard tests the controller handle, but the native call receives the component
            // handle from getNativeHandle.
            nNotifyEnd(getNativeHandle(), animName, type);
        } else {
            SimClientUtils.logError("Failed to notify end event for: ", animName, TAG);
        }
    }

    public void notifyError(String animName, int error) {
        if (mControllerHandle != 0) {
            nNotifyError(getNativeHandle(), animName, error);
        } else {
            SimClientUtils.logError("Failed to notify error event: ", animName, TAG);
        }
    }

    public void notifyLoad(String loadResponse, Map<String, Set<Pair<String, String>>> stateMachineInputs) {
        if (mControllerHandle != 0) {
            // Load results are routed by the controller handle itself, unlike the playback events.
            nNotifyLoad(mControllerHandle, loadResponse, stateMachineInputs);
        } else {
            Log.e(TAG, "Failed to notify load event");
        }
    }

    public void notifyLoadFail(String loadResponse, int errorCode) {
        if (mControllerHandle != 0) {
            nNotifyLoadFail(mControllerHandle, loadResponse, errorCode);
        } else {
            Log.e(TAG, "Failed to notify load failure event");
        }
    }

    public void notifyPause(String animName, RiveAnimationType type) {
        if (mControllerHandle != 0) {
            nNotifyPause(getNativeHandle(), animName, type);
        } else {
            SimClientUtils.logError("Failed to notify pause event for: ", animName, TAG);
        }
    }

    public void notifyPlay(String animName, RiveAnimationType type, RiveLoopMode loop, RiveDirection direction) {
        if (mControllerHandle != 0) {
            nNotifyPlay(getNativeHandle(), animName, type, loop, direction);
        } else {
            SimClientUtils.logError("Failed to notify play event for: ", animName, TAG);
        }
    }

    public void notifyRiveEvent(String name, Object properties) {
        if (mControllerHandle != 0) {
            nNotifyRiveEvent(getNativeHandle(), name, properties);
        } else {
            SimClientUtils.logError("Failed to notify Rive event: ", name, TAG);
        }
    }

    public void notifyStop(String name, RiveAnimationType type) {
        if (mControllerHandle != 0) {
            nNotifyStop(getNativeHandle(), name, type);
        } else {
            SimClientUtils.logError("Failed to notify stop event for: ", name, TAG);
        }
    }

    public void setController(IRiveAnimationController controller) {
        if (controller != null) {
            // Each call creates a new native controller and overwrites the stored handle. A null
            // controller keeps any earlier handle, so notifications still go through it.
            mControllerHandle = nCreateController(controller);
        } else {
            Log.e(TAG, "Controller is null");
        }
    }
    
    /**
     * Declared as an instance method, while the notify natives are static and receive their target
     * handle as an argument.
     */
    private native long nCreateController(IRiveAnimationController controller);

    private static native void nNotifyEnd(long riveAnimationHandle, String name, RiveAnimationType type);

    private static native void nNotifyError(long riveAnimationHandle, String name, int error);

    private static native void nNotifyLoad(long controllerHandle, String source, Map<String, Set<Pair<String, String>>> stateMachineInputs);

    private static native void nNotifyLoadFail(long controllerHandle, String source, int error);

    private static native void nNotifyPause(long riveAnimationHandle, String name, RiveAnimationType stateMachine);

    private static native void nNotifyPlay(long riveAnimationHandle, String name, RiveAnimationType type, RiveLoopMode loop, RiveDirection direction);

    private static native void nNotifyRiveEvent(long riveAnimationHandle, String name, Object properties);

    private static native void nNotifyStop(long riveAnimationHandle, String name, RiveAnimationType type);
}
