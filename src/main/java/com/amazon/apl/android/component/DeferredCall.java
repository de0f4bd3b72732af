/*
 * Packs one of four deferred calls, with its target and arguments, into a Runnable so it can be
 * queued and run later. Each constructor fixes the type code and puts its parameters into the
 * generic slots target, intArg, arg0, arg1 and arg2. run switches on that code, casts the slots
 * back and hands them to the matching static method. The slot layout differs by type, so a slot
 * must only be read the way the constructor for that type wrote it.
 */
package com.amazon.apl.android.component;

import com.amazon.alexa.android.extension.discovery.DiscoveryEndpoint;
import com.amazon.apl.android.RiveAnimation;
import com.amazon.apl.android.utils.FrameStat;
import com.amazon.apl.android.views.APLRiveAnimationView;
import com.amazon.apl.devtools.models.ViewTypeTarget;
import com.amazon.apl.devtools.util.IDTCallback;
import com.amazon.apl.devtools.views.IAPLView;
import com.amazon.apl.extension.e2ee.E2EEncryption;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Simple runnable used to defer method calls.
 */
public final class DeferredCall implements Runnable {
    @Override
    public void run() {
        // Any code other than 0, 1 or 2 falls through to the message-forwarding call, so
        // CALL_ON_MESSAGE and unknown codes behave the same.
        switch (type) {
            case CALL_REPORT_FAILURE:
                RiveAnimationViewAdapter.reportLoadFailure((RiveAnimationViewAdapter) target, (APLRiveAnimationView) arg0, (String) arg1,
                        intArg, (RiveAnimation)arg2);
            break;
            case CALL_REQUEST_VIEW_INFO:
                // For this type the target slot holds the view and is passed last, while the JSON
                // response sits in arg0.
                ViewTypeTarget.requestViewInfo(intArg, (String) arg1,
                        (JSONObject)arg0, (IDTCallback)arg2, (IAPLView) target);
                break;
            case CALL_RECORD_FRAME_STATS:
                ViewTypeTarget.recordFrameStats((ViewTypeTarget) target, intArg, (FrameStat[])(arg0),
                    (Double[])arg1, (JSONObject)arg2);
                break;
            case CALL_ON_MESSAGE:
            default:
                E2EEncryption.forwardOnMessage((E2EEncryption) target, (DiscoveryEndpoint) arg0, intArg, (String) arg1, (String) arg2);
                break;
        }
    }

    public final int type;
    public final Object target;
    public final int intArg;
    /**
     * Typed as Serializable because it holds either a String or, for frame stats, a Double array,
     * and both of these are serializable.
     */
    public final Serializable arg1;
    public final Object arg0;
    public final Object arg2;

    /**
     * The numbers do not follow constructor order: frame stats is 1 and view info is 2.
     */
    private static final int CALL_REPORT_FAILURE = 0;
    private static final int CALL_REQUEST_VIEW_INFO = 2;
    private static final int CALL_RECORD_FRAME_STATS = 1;

    private static final int CALL_ON_MESSAGE = 3;

    public DeferredCall(RiveAnimationViewAdapter adapter, APLRiveAnimationView source, String message, int errorCode, RiveAnimation rive) {
        type = CALL_REPORT_FAILURE;
        this.target = adapter;
        this.arg0 = source;
        this.arg1 = message;
        this.intArg = errorCode;
        this.arg2 = rive;
    }

    public DeferredCall(ViewTypeTarget viewTypeTarget, int id, FrameStat[] rawNativeFrameStats, Double[] rawSnapshotFrameStats, JSONObject buffMetrics) {
        type = CALL_RECORD_FRAME_STATS;
        this.target = viewTypeTarget;
        this.intArg = id;
        this.arg0 = rawNativeFrameStats;
        this.arg1 = rawSnapshotFrameStats;
        this.arg2 = buffMetrics;
    }

    public DeferredCall(int id, String commandString, JSONObject response, IDTCallback callback, IAPLView view) {
        type = CALL_REQUEST_VIEW_INFO;
        this.target = view;
        this.intArg = id;
        this.arg1 = commandString;
        this.arg0 = response;
        this.arg2 = callback;
    }

    public DeferredCall(E2EEncryption crypto, DiscoveryEndpoint destination, int pairingId, String payloadId, String message) {
        type = CALL_ON_MESSAGE;
        this.target = crypto;
        this.arg0 = destination;
        this.intArg = pairingId;
        this.arg1 = payloadId;
        this.arg2 = message;
    }

}
