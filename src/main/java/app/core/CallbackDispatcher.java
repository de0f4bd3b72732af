/*
 * Adapts one object to many callback interfaces. Each instance carries a kind, a target and a
 * payload, and whichever callback method fires casts target and payload to the types it expects
 * and forwards the event to them. Only the two-argument devtools execute reads kind; the other
 * callbacks ignore it. So the creator must pair each instance with the interface that will
 * actually call it, or the casts fail with ClassCastException when the callback fires. The
 * execute-commands callback is the longest path: it either completes or defers acknowledgement of
 * the current directive, resuming or pausing that handler's timeout controller to match.
 */
package app.core;

import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.display.AlexaWindowInstanceUpdateCallback;
import amazon.speech.simclient.display.WindowInstanceUpdateResult;
import amazon.speech.simclient.display.alexadisplaywindow.WindowInstance;
import amazon.speech.simclient.tts.TtsContent;
import amazon.speech.simclient.tts.TtsPlayerClient;

import android.graphics.Bitmap;
import android.util.Log;

import com.amazon.apl.android.Action;
import com.amazon.apl.android.Content;
import com.amazon.apl.android.IAPLController;
import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.devtools.executers.DocumentCommandRequest;
import com.amazon.apl.devtools.executers.FrameMetricsRecordCommandRequest;
import com.amazon.apl.devtools.executers.FrameMetricsStopCommandRequest;
import com.amazon.apl.devtools.executers.InputTouchCommandRequest;
import com.amazon.apl.devtools.executers.LiveDataUpdateCommandRequest;
import com.amazon.apl.devtools.executers.PerformanceGetMetricsCommandRequest;
import com.amazon.apl.devtools.executers.SessionRecorderRecordCommandRequest;
import com.amazon.apl.devtools.executers.SessionRecorderReplayCommandRequest;
import com.amazon.apl.devtools.executers.SessionRecorderStopCommandRequest;
import com.amazon.apl.devtools.executers.ViewCaptureImageCommandRequest;
import com.amazon.apl.devtools.executers.ViewExecuteCommandsCommandRequest;
import com.amazon.apl.devtools.executers.ViewUpdateDataSourceCommandRequest;
import com.amazon.apl.devtools.models.view.ExecuteCommandStatus;
import com.amazon.apl.devtools.util.IDTCallback;
import com.amazon.apl.devtools.util.RequestStatus;
import com.amazon.aria.AriaPresenter;
import com.amazon.aria.controller.TimeoutController;
import com.amazon.aria.conversationalstate.Action2;
import com.amazon.aria.conversationalstate.DirectiveCommand;
import com.amazon.aria.conversationalstate.DisplayClientHandle;
import com.amazon.aria.conversationalstate.TtsPlayerClientWrapper;
import com.amazon.aria.dagger.component.DaggerRenderingComponent;
import com.amazon.aria.directive.ExecuteCommandsDirectiveHandler;
import com.amazon.aria.network.ImportRequests;
import com.amazon.aria.payload.EventLog;
import com.amazon.aria.utils.EmbeddedWindowDisplayHandler;
import com.amazon.aria.utils.PayloadUtils;

import java.util.Objects;

import java.util.List;
import java.util.Map;

import app.latency.LatencyTask2;

import runtime.ActionCallback;

public final class CallbackDispatcher implements Runnable, IDTCallback, IAPLController.ExecuteCommandsCallback, Action2,
        IContentRetriever.SuccessCallback, IContentRetriever.FailureCallback, AlexaWindowInstanceUpdateCallback {
    /**
     * Read only by the two-argument execute, where it picks which devtools request class receives
     * the result; every other callback ignores it.
     */
    public final int kind;
    /**
     * Object the callback forwards to; its expected type depends on which callback fires, e.g. an
     * OpenUrlComponents for run or the rendering component for onExecuteCommands.
     */
    public final Object target;
    /**
     * Second value carried into the forwarded call: the view target, TTS content, intent id,
     * import request, window instance or devtools reply callback, depending on the callback used.
     */
    public final Object payload;

    /**
     * Stores the three values without checking them; a null only surfaces when a callback
     * dereferences it.
     */
    public CallbackDispatcher(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        Object owner = this.target;
        Object viewTarget = this.payload;
        // Hands the stored owner and view target to the static launch; both casts fail at run time
        // if this instance was built for a different callback.
        OpenUrlComponents.launch((OpenUrlComponents) owner, (ViewTarget) viewTarget);
    }

    @Override
    public void execute(RequestStatus requestStatus) {
        int k = this.kind;
        // Delegates to the interface's default implementation, so this single-argument form does
        // not depend on kind.
        IDTCallback.super.execute(requestStatus);
    }

    @Override
    public void invoke() {
        Object owner = this.target;
        TtsPlayerClientWrapper wrapper = (TtsPlayerClientWrapper) owner;
        BaseClient baseClient = (BaseClient) wrapper.client;
        Object ttsContent = this.payload;
        TtsContent ttsContent2 = (TtsContent) ttsContent;
        // The wrapper's client is cast down to TtsPlayerClient, so prepare is called directly on
        // the underlying player with the payload content.
        TtsPlayerClient tPlayerClient = (TtsPlayerClient) baseClient;
        tPlayerClient.prepare(ttsContent2);
    }

    @Override
    public void onExecuteCommands(Action action) {
        Object owner = this.target;
        DaggerRenderingComponent daggerRenderingComponent = (DaggerRenderingComponent) owner;
        ExecuteCommandsDirectiveHandler handler = (ExecuteCommandsDirectiveHandler) daggerRenderingComponent.viewhostProvider.get();
        Object id = this.payload;
        String id2 = (String) id;
        // The payload is the intent id; a null id stops here with a NullPointerException before
        // any directive state is touched.
        Objects.requireNonNull(id2, "intentId is marked non-null but is null");

        // Without a current directive there is nothing to acknowledge or defer, so the callback
        // only logs and returns, leaving the timeout controller unchanged.
        Directive directive = handler.currentDirective;
        if (directive == null) {
            Log.e("j", "Directive is null");
            return;
        }
        TimeoutController mController = handler.timeoutController;
        // A null action takes the immediate-completion path; a non-null one defers completion to
        // callbacks attached to the action.
        if (action == null) {
            AriaPresenter aPresenter = handler.presenter;
            Map mPayloadsByIntentId = aPresenter.payloadsByIntentId;
            // Removing the event log instead of reading it means a second completion for the same
            // intent id finds nothing and broadcasts no duplicate metrics.
            Object obj = mPayloadsByIntentId.remove(id2);
            EventLog eventLog = (EventLog) obj;
            if (eventLog != null) {
                String str = "executeCommands_success";
                eventLog.addEvent(str, PayloadUtils.now());
                handler.domainMetricsSender.broadcastMetrics(eventLog);
            }
            // Acknowledges the directive through the directive handle, then tells the intent
            // sequencer it was received and records a queue metric with true.
            DisplayClientHandle clientHandle = handler.simController.clientProvider.directiveHandle();
            String str2 = "acknowledgeDirective";
            DirectiveCommand directiveCommand = new DirectiveCommand(clientHandle, directive, 1);
            clientHandle.send(str2, directiveCommand);
            handler.intentSequencer.onDirectiveReceived(directive);
            handler.recordQueueMetric(true);
            // Resumes the timeout controller, which the deferred branch below pauses while an
            // action is outstanding.
            mController.setPaused(false);
        } else {
            // ActionCallback is chained with then and LatencyTask2 is added as a terminate
            // callback; both hold the handler and the intent id.
            ActionCallback h = new ActionCallback(handler, id2, directive, 1, false);
            action.then(h);
            LatencyTask2 latencyTask2 = new LatencyTask2(28, handler, id2);
            action.addTerminateCallback(latencyTask2);
            // Pauses the timeout controller for as long as the action is outstanding; the
            // null-action branch above is the path in this class that clears it.
            mController.setPaused(true);
        }
    }

    @Override
    public void onFailure(Object object, String s) {
        // Ignores the object argument and reports the failure to the target callback with the
        // stored import request and the message.
        Object p = this.target;
        Object t = this.payload;
        ((IContentRetriever.FailureCallback) p).onFailure((Content.ImportRequest) t, s);
    }

    @Override
    public void onResult(WindowInstanceUpdateResult result) {
        Object p = this.payload;
        String str1 = "EmbeddedWindowDisplayHandler";
        EmbeddedWindowDisplayHandler embeddedWindowDisplayHandler = (EmbeddedWindowDisplayHandler) this.target;
        // getClass is called only for its side effect: a null target throws NullPointerException
        // here.
        embeddedWindowDisplayHandler.getClass();
        WindowInstanceUpdateResult windowInstanceUpdateResult1 = WindowInstanceUpdateResult.SUCCESS;
        // Calling equals on the SUCCESS constant means a null result is logged as a failure
        // instead of throwing.
        boolean z = windowInstanceUpdateResult1.equals(result);
        WindowInstance windowInstance = (WindowInstance) p;
        if (z) {
            String str2 = "Alexa Display Client windowInstance put sent successfully for windowInstanceID: ";
            String str3 = windowInstance.getId();
            String str4 = str2 + str3;
            Log.i(str1, str4);
        } else {
            String id = windowInstance.getId();
            String str5 = "Alexa Display Client windowInstance put failed with status: " + result + " for windowInstanceID: " + id;
            Log.e(str1, str5);
        }
    }

    @Override
    public void onSuccess(Object object, Object bArr) {
        // Ignores the object argument; the stored callback, the request and the received bytes go
        // into a task posted to ImportRequests.mainHandler, so the target's success handling runs
        // later on that handler's thread, not on the caller's.
        Object callback = this.target;
        Object t = this.payload;
        ImportRequests.mainHandler.post(new com.amazon.alexa.android.extension.discovery.DeferredTask((IContentRetriever.SuccessCallback) callback, (Content.ImportRequest) t, (byte[]) bArr, 16));
    }

    // The kind chosen at construction selects which devtools request receives the result.
    @Override
    public void execute(Object object, RequestStatus requestStatus) {
        // The result object's type follows the kind: String for 1, 2, 7 and 8; List for 3, 6 and
        // 9; Boolean for 4, 5 and any other kind; Bitmap for 10; ExecuteCommandStatus for 11. A
        // mismatch throws ClassCastException.
        switch (this.kind) {
            case 1: {
                DocumentCommandRequest.a((DocumentCommandRequest) this.target, (IDTCallback) this.payload, (String) object, requestStatus);
                break;
            }
            case 2: {
                FrameMetricsRecordCommandRequest.a((FrameMetricsRecordCommandRequest) this.target, (IDTCallback) this.payload, (String) object, requestStatus);
                break;
            }
            case 3: {
                FrameMetricsStopCommandRequest.a((FrameMetricsStopCommandRequest) this.target, (IDTCallback) this.payload, (List) object, requestStatus);
                break;
            }
            case 4: {
                InputTouchCommandRequest.a((InputTouchCommandRequest) this.target, (IDTCallback) this.payload, (Boolean) object, requestStatus);
                break;
            }
            case 5: {
                LiveDataUpdateCommandRequest.a((LiveDataUpdateCommandRequest) this.target, (IDTCallback) this.payload, (Boolean) object, requestStatus);
                break;
            }
            case 6: {
                PerformanceGetMetricsCommandRequest.a((PerformanceGetMetricsCommandRequest) this.target, (IDTCallback) this.payload, (List) object, requestStatus);
                break;
            }
            case 7: {
                SessionRecorderRecordCommandRequest.a((SessionRecorderRecordCommandRequest) this.target, (IDTCallback) this.payload, (String) object, requestStatus);
                break;
            }
            case 8: {
                SessionRecorderReplayCommandRequest.a((SessionRecorderReplayCommandRequest) this.target, (IDTCallback) this.payload, (String) object, requestStatus);
                break;
            }
            case 9: {
                SessionRecorderStopCommandRequest.a((SessionRecorderStopCommandRequest) this.target, (IDTCallback) this.payload, (List) object, requestStatus);
                break;
            }
            case 10: {
                ViewCaptureImageCommandRequest.a((ViewCaptureImageCommandRequest) this.target, (IDTCallback) this.payload, (Bitmap) object, requestStatus);
                break;
            }
            case 11: {
                ViewExecuteCommandsCommandRequest.a((ViewExecuteCommandsCommandRequest) this.target, (IDTCallback) this.payload, (ExecuteCommandStatus) object, requestStatus);
                break;
            }
            // Every kind outside 1 to 11, including 0 and negatives, lands here and expects a
            // Boolean result.
            default: {
                ViewUpdateDataSourceCommandRequest.a((ViewUpdateDataSourceCommandRequest) this.target, (IDTCallback) this.payload, (Boolean) object, requestStatus);
                break;
            }
        }
    }
}
