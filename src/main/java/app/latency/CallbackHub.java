/*
 * One class serves many callback interfaces at once. The int kind, fixed at construction, picks
 * the branch in each method that has a switch. Kind chooses the collection that construct builds,
 * whether focus results are logged as acquiring or releasing, and whether presentation failures
 * name the remove or the put call. The other callbacks ignore kind: the oversized-value handler
 * always throws, the destination check always returns false, and the event and latency hooks only
 * read values. UplLatencyRecorder reads its logger's kind to choose the log level for out-of-order
 * timestamps.
 */
package app.latency;

import amazon.speech.simclient.focus.SystemVisualFocusResult;
import amazon.speech.simclient.focus.SystemVisualFocusResultCallback;
import amazon.speech.simclient.presentation.OnPresentationCallback;
import amazon.speech.simclient.presentation.PresentationCallbackResult;

import android.util.Log;


import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.internal.ObjectConstructor;

import destination.DestinationCheck;

import app.ion.IonException;
import ion.OversizedValueHandler;
import ion.ReaderCallback;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListMap;

import options.ReaderOptions;

import reader.ReaderHandlers;

import identifier.Identifier;

public final class CallbackHub implements ReaderCallback, OversizedValueHandler, SystemVisualFocusResultCallback,
        OnPresentationCallback, SegmentLatencyListener, ObjectConstructor, DestinationCheck, TsbTimestampError {

    /**
     * Chooses the branch in construct, onFinished and onResult, and never changes afterwards. For
     * example, kind 8 logs focus results as acquiring, and every other kind logs them as
     * releasing.
     */
    public final int kind;

    public CallbackHub(int i) {
        this.kind = i;
    }

    /**
     * The latency recorders' default sink for recorded segments and timestamp errors, which
     * MetricsModule hands to their builders.
     */
    public static CallbackHub getCallbackHub() {
        // Kind 7 matches no case in any switch, so this instance takes the default branch
        // everywhere: construct returns a TreeMap, focus results are logged as releasing, and
        // presentation failures name putPresentation.
        return new CallbackHub(7);
    }

    @Override
    public void onEvent() {
        // Only reads the shared default handler; nothing else happens here.
        CallbackHub defaultHandler = ReaderHandlers.DEFAULT_HANDLER;
    }

    @Override
    public void onOversizedValue() {
        // Thrown on every call, so an oversized value stops the read instead of being skipped.
        throw new IonException("An oversized value was found even though no maximum size was configured. This is either due to data corruption or encountering a scalar larger than 2 GB. In the latter case, an IonBufferConfiguration can be configured to allow the reader to skip the oversized scalar.");
    }

    @Override
    public void recordLatency(Identifier identifier, String name, long timestamp, long duration) {
        // The identifier is read and its value discarded; this class stores no latency.
        identifier.getIdentifier();
    }

    @Override
    public Object construct() {
        // Kinds 17 to 24 each map to one container type. Every other kind, including the 7 from
        // getCallbackHub, yields an empty TreeMap. Each call returns a new instance.
        switch (kind) {
            case 17:
                return new ArrayList();
            case 18:
                return new ConcurrentHashMap();
            case 19:
                return new ConcurrentSkipListMap();
            case 20:
                return new LinkedHashSet();
            case 21:
                return new TreeSet();
            case 22:
                return new ArrayDeque();
            case 23:
                return new LinkedTreeMap();
            case 24:
                return new LinkedHashMap();
            default:
                return new TreeMap();
        }
    }

    @Override
    public boolean check() {
        // Metrics collection is never disabled.
        return false;
    }

    @Override
    public void onFinished(SystemVisualFocusResult systemVisualFocusResult) {
        // Only kind 8 reports acquisition; any other kind, such as 0 or 7, reports release. The
        // success flag then picks info or error level.
        switch (kind) {
            case 8:
                if (systemVisualFocusResult.isSuccess()) {
                    Log.i("PartialAlexaFocusManagr", "Acquiring system focus succeeded");
                    return;
                } else {
                    Log.e("PartialAlexaFocusManagr", "Acquiring system focus failed");
                    return;
                }
            default:
                if (systemVisualFocusResult.isSuccess()) {
                    Log.i("PartialAlexaFocusManagr", "Releasing system focus succeeded");
                    return;
                } else {
                    Log.e("PartialAlexaFocusManagr", "Releasing system focus failed");
                    return;
                }
        }
    }

    @Override
    public void onResult(PresentationCallbackResult presentationCallbackResult) {
        // Kind 10 names removePresentation in its failure log, and every other kind names
        // putPresentation. A SUCCESS result returns without logging in both branches.
        switch (kind) {
            case 10:
                if (!PresentationCallbackResult.SUCCESS.equals(presentationCallbackResult)) {
                    Log.e("PresentationController", "Alexa Presentation Client removePresentation failed with status: " + presentationCallbackResult);
                    return;
                }
                return;
            default:
                if (!PresentationCallbackResult.SUCCESS.equals(presentationCallbackResult)) {
                    Log.e("PresentationController", "Alexa Presentation Client putPresentation failed with status: " + presentationCallbackResult);
                    return;
                }
                return;
        }
    }

    /**
     * Sets kind 7, the same value getCallbackHub uses, so every switch takes its default branch.
     */
    public CallbackHub(ReaderOptions options) {
        this.kind = 7;
    }
}
