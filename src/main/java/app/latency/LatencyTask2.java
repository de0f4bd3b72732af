/*
 * Runs one deferred call chosen by kind, with target as the receiver and argument as its input;
 * both are cast to the types that kind expects. Kinds 0 to 2 carry the composite manager's
 * fan-out, and 3 and 4 hold the UPL recorder's segment and metadata handling. Kinds 6 to 8 submit
 * records, merge metadata and route segments for the Tsb classes, and kind 9 schedules delayed
 * work on the main looper. The remaining kinds forward to UI, audio, text-to-speech and extension
 * handlers. A caller must pair the kind with matching target and argument types, or the casts
 * throw ClassCastException.
 */
package app.latency;

import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.directive.DirectiveIntent;
import amazon.speech.simclient.metrics.upl.client.CommonLatencyMetricsRecorder;
import amazon.speech.simclient.metrics.upl.client.NonAlexaUplMetricsRecorder;
import amazon.speech.simclient.metrics.upl.client.UplMetricsRecorder;
import amazon.speech.simclient.metrics.upl.client.UplTimePoint;
import amazon.speech.simclient.tts.TtsContent;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewManager;
import android.view.WindowManager;

import androidx.profileinstaller.ProfileInstallerInitializer;

import com.amazon.apl.android.APLController;
import com.amazon.apl.android.APLLayout;
import com.amazon.apl.android.RootContext;
import com.amazon.apl.android.audio.AudioPlayer;
import com.amazon.apl.android.dependencies.ITtsPlayer;
import com.amazon.apl.android.font.FontKey;
import com.amazon.apl.android.font.TypefaceResolver;
import com.amazon.apl.android.providers.IDataRetriever;
import com.amazon.apl.android.providers.impl.HttpRetriever;
import com.amazon.apl.devtools.executers.DetachFromTargetCommandRequest;
import com.amazon.apl.devtools.util.IDTCallback;
import com.amazon.aria.ExpiringIntentManager;
import com.amazon.aria.PartialScreenController;
import com.amazon.aria.conversationalstate.SpeechMarkEmitter;
import com.amazon.aria.conversationalstate.TtsPlayerImpl;
import com.amazon.aria.directive.ExecuteCommandsDirectiveHandler;
import com.amazon.aria.extension.ExtensionWrapper;
import com.amazon.aria.partialscreen.PartialScreenView;

import identifier.BaseIdentifier;
import identifier.Identifier;
import identifier.IntentCarrier;
import identifier.PrimaryIdentifierType;
import identifier.SecondaryIdentifierType;

import functional.ResultConsumer;
import app.store.DeferredContextTask;

import java.util.Objects;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public final class LatencyTask2 implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public LatencyTask2(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                HashMap map = (HashMap) this.argument;
                ((LatencyRecorder) this.target).recordAttributes(map);
                return;
            }
            case 1: {
                BaseIdentifier segment = (BaseIdentifier) this.argument;
                ((LatencyRecorder) this.target).submitSegment(segment);
                return;
            }
            case 2:
                ((CompositeListener) this.target).notifyListeners((Identifier) this.argument);
                return;
            case 3: {
                // Kind 3 routes one segment through the UPL recorder. A primary segment is held
                // for later, an intent carrier may start or resume an interaction, and any segment
                // recorded after that may also close the interaction.
                UplLatencyRecorder uplRecorder = (UplLatencyRecorder) this.target;
                uplRecorder.getClass();
                BaseIdentifier segment = (BaseIdentifier) this.argument;
                if (segment instanceof PrimaryIdentifierType) {
                    PrimaryIdentifierType primary = (PrimaryIdentifierType) segment;
                    // When flag is false, application-start segments are logged and dropped.
                    // Otherwise the segment waits in rootSegment until the next interaction
                    // starts.
                    if (!uplRecorder.flag) {
                        Log.w("LatencyMetricsManager - UPLRecorder",
                                "Application start tracking is not required, discarding");
                    } else {
                        uplRecorder.state.rootSegment = primary;
                    }
                } else {
                    if (segment instanceof IntentCarrier) {
                        IntentCarrier carrier = (IntentCarrier) segment;
                        Intent intent = carrier.getIntent();
                        String name;
                        // Name lookup: a missing intent or extras gives null. Without
                        // "directiveHolder", the name comes from "intent_name", falling back to
                        // "name" when that is empty; with it, the name comes from the parsed
                        // directive.
                        if (intent != null) {
                            BaseBundle extras = intent.getExtras();
                            if (extras != null) {
                                if (extras.get("directiveHolder") == null) {
                                    name = extras.getString("intent_name");
                                    if (TextUtils.isEmpty(name)) {
                                        name = extras.getString("name");
                                    }
                                } else {
                                    Directive directive = DirectiveIntent.fromIntent(intent);
                                    if (directive != null) {
                                        name = directive.getName();
                                    } else {
                                        name = null;
                                    }
                                }
                            } else {
                                name = null;
                            }
                        } else {
                            name = null;
                        }
                        // Labelled block, so a failed recorder creation can skip the rest of the
                        // interaction setup with break recordStart.
                        recordStart: {
                            if (name != null) {
                                String presentationUri = intent.getStringExtra("presentationUri");
                                boolean containsLinkType = intent.getBooleanExtra("containsLinkTypeToPresentationResource",
                                        false);
                                boolean isRenderDocument = name.equals("RenderDocument");
                                HashMap cache = uplRecorder.cache;
                                // A linked RenderDocument continues the recorder kept for its ProvideDocument
                                if (isRenderDocument && containsLinkType && cache.containsKey(presentationUri)) {
                                    uplRecorder.state.recorder = (CommonLatencyMetricsRecorder) cache.remove(presentationUri);
                                    // Setting this to TRUE makes the check after this block return
                                    // early, so the linked RenderDocument carrier is not recorded
                                    // as a segment itself.
                                    uplRecorder.initialised = Boolean.TRUE;
                                } else {
                                    String action = carrier.getAction();
                                    Context context = uplRecorder.context;
                                    MetricsState state = uplRecorder.state;
                                    // A carrier with an action gets a non-directive recorder. It
                                    // is created only when the bind service exists for the
                                    // required permission, and it starts the interaction at the
                                    // carrier's source uptime.
                                    if (action != null) {
                                        String actionName = carrier.getAction();
                                        long sourceTime = carrier.getSourceTime();
                                        String category = carrier.getCategory();
                                        NonAlexaUplMetricsRecorder recorder;
                                        if (BaseClient.serviceExists(context,
                                                new Intent("amazon.speech.simclient.metrics.upl.NON_ALEXA_BIND"),
                                                "amazon.speech.permission.SEND_DATA_TO_ALEXA")) {
                                            recorder = NonAlexaUplMetricsRecorder.createRecorder(actionName, uplRecorder.namespace, context);
                                            recorder.recordInteractionStart(category, UplTimePoint.withUpTimeMS(sourceTime));
                                        } else {
                                            Log.w("LatencyMetricsManager - UPLRecorder",
                                                    "Unable to create NonAlexaUplMetricsRecorder because of permission denial");
                                            recorder = null;
                                        }
                                        state.recorder = recorder;
                                        // Without a recorder, any held application-start segment
                                        // is discarded and setup stops. initialised keeps its
                                        // earlier value.
                                        if (state.recorder == null) {
                                            state.rootSegment = null;
                                            break recordStart;
                                        }
                                    } else {
                                        // A carrier without an action gets a recorder built
                                        // directly from the intent.
                                        uplRecorder.state.recorder = UplMetricsRecorder.createRecorder(intent, context);
                                    }
                                    uplRecorder.initialised = Boolean.FALSE;
                                    String eventId = intent.getStringExtra("event_id");
                                    // segmentFlag is 1 only when event_id contains both
                                    // "segmentId" and "CSM"; for example, "CSM-segmentId-7" gives
                                    // 1 and "abc" gives 0.
                                    int segmentFlag = eventId != null && eventId.contains("segmentId")
                                            && eventId.contains("CSM") ? 1 : 0;
                                    // A ProvideDocument without that flag is cached under its
                                    // presentationUri, so a later linked RenderDocument can
                                    // continue the same recorder.
                                    if (name.equals("ProvideDocument") && segmentFlag == 0) {
                                        cache.put(presentationUri, state.recorder);
                                    }
                                    state.name = name.concat("_");
                                    Identifier rootSegment = state.rootSegment;
                                    String shadowPrefix = uplRecorder.shadowPrefix;
                                    // A held application-start segment becomes the interaction's
                                    // start. Its timestamp is the start time, the prefix ends with
                                    // "AppLaunchTo_", and the segment is recorded once and then
                                    // cleared. Otherwise the carrier's own timestamp is used with
                                    // "IntentTo_".
                                    if (rootSegment != null) {
                                        state.startUpTime = rootSegment.getTimestamp();
                                        state.prefix = amazon.speech.simclient.directive.SimClientUtils.appendTwoStrings(new StringBuilder()
                                                .append(shadowPrefix), state.name, "AppLaunchTo_");
                                        uplRecorder.recordSegment((BaseIdentifier) state.rootSegment);
                                        uplRecorder.state.rootSegment = null;
                                    } else {
                                        state.startUpTime = carrier.getTimestamp();
                                        state.prefix = amazon.speech.simclient.directive.SimClientUtils.appendTwoStrings(new StringBuilder()
                                                .append(shadowPrefix), state.name, "IntentTo_");
                                    }
                                    // A new interaction starts unfinished and with no deferred
                                    // finish, so a finish left from the previous interaction
                                    // cannot be replayed on this one.
                                    uplRecorder.state.finished = false;
                                    uplRecorder.state.pendingFinish = null;
                                }
                            }
                        }
                        // True only after the linked-reuse branch above, or when it was already
                        // true and no new recorder set it back to FALSE.
                        if (uplRecorder.initialised) {
                            return;
                        }
                    }
                    // With no recorder, the UPL recorder is reset instead of recording. Otherwise
                    // the segment is recorded, and a secondary segment also finishes the
                    // interaction.
                    if (uplRecorder.state.recorder == null) {
                        uplRecorder.reset();
                    } else {
                        uplRecorder.recordSegment(segment);
                        if (segment instanceof SecondaryIdentifierType) {
                            uplRecorder.finishSegment(segment);
                        }
                    }
                }
                return;
            }
            case 4: {
                UplLatencyRecorder uplRecorder = (UplLatencyRecorder) this.target;
                // Metadata can only be attached while an interaction recorder exists; without one,
                // the call is logged and skipped.
                if (uplRecorder.state.recorder == null) {
                    Log.e("LatencyMetricsManager - UPLRecorder",
                            "Cannot attach metadata to UPL as the recorder is null");
                } else {
                    HashMap map = (HashMap) this.argument;
                    String.format("Attaching the metadata to UPL as %s", map);
                    // The map is attached as Visual-type custom processing metadata, using the
                    // recorder's device metric group and schema.
                    uplRecorder.state.recorder.attachMetadataCustomProcessingPoint(map, UplMetricsRecorder.UplType.Visual,
                            uplRecorder.deviceMetricGroup, uplRecorder.deviceMetricSchema);
                }
                return;
            }
            case 5:
                ((CompositeListener) this.target).notifyListeners((BaseIdentifier) this.argument);
                return;
            case 6: {
                TimeSequenceRecord record = (TimeSequenceRecord) this.argument;
                TsbClient client = (TsbClient) this.target;
                client.getClass();
                // A failed submission is logged with the record's name and does not propagate to
                // the caller.
                try {
                    client.submit(record);
                } catch (Exception e) {
                    Log.e("TSBClientImpl", "Failed to submit TSB entry: " + record.name, e);
                }
                return;
            }
            case 7: {
                TsbLatencyMetrics metrics = (TsbLatencyMetrics) this.target;
                metrics.getClass();
                HashMap attributes = (HashMap) this.argument;
                // Null or empty attribute maps leave the session metadata unchanged.
                if (attributes != null && !attributes.isEmpty()) {
                    metrics.session.metadata.putAll(attributes);
                    attributes.toString();
                }
                return;
            }
            case 8: {
                BaseIdentifier segment = (BaseIdentifier) this.argument;
                // The segment must be non-null, because its identifier is read outside the try
                // blocks below.
                String segmentId = segment.identifier;
                TsbLatencyMetrics metrics = (TsbLatencyMetrics) this.target;
                metrics.getClass();
                Exception exception;
                failable: {
                    boolean isPrimary;
                    try {
                        isPrimary = segment instanceof PrimaryIdentifierType;
                    } catch (Exception e1) {
                        exception = e1;
                        break failable;
                    }
                    TsbSession session = metrics.session;
                    try {
                        // Checks run in this order, so a segment that is both an intent carrier
                        // and a secondary segment starts an interaction rather than finishing one.
                        // Plain segments are recorded only once the session is initialized.
                        if (isPrimary) {
                            PrimaryIdentifierType primary = (PrimaryIdentifierType) segment;
                            primary.getIdentifier();
                            session.applicationStart = primary;
                            return;
                        }
                        if (segment instanceof IntentCarrier) {
                            metrics.startInteraction((IntentCarrier) segment);
                            return;
                        }
                        if (segment instanceof SecondaryIdentifierType) {
                            metrics.finishSegment((SecondaryIdentifierType) segment);
                            return;
                        }
                        if (session.initialized) {
                            metrics.recordSegment(segment);
                            return;
                        }
                        Log.w("TSBLatencyMetrics", "Session not initialized, skipping segment: " + segmentId);
                        return;
                    } catch (Exception e1) {
                        exception = e1;
                    }
                }
                // Any exception from the dispatch above ends up here and is logged with the
                // segment id instead of propagating.
                Log.e("TSBLatencyMetrics", "Error recording segment: " + segmentId, exception);
                return;
            }
            case 9: {
                ((ProfileInstallerInitializer) this.target).getClass();
                // On API 28 and later, the handler is asynchronous, so its messages are not held
                // back by synchronization barriers; earlier versions use a plain main-looper
                // handler.
                Handler handler = Build.VERSION.SDK_INT >= 28 ? Handler.createAsync(Looper.getMainLooper())
                        : new Handler(Looper.getMainLooper());
                // Math.max(1000, 1) is 1000, so nextInt yields 0 to 999 and the delay falls
                // between 5000 and 5999 milliseconds.
                int nextInt = new Random().nextInt(Math.max(1000, 1));
                handler.postDelayed(new DeferredContextTask((Context) this.argument, 0), nextInt + 5000);
                return;
            }
            case 10:
                ((com.amazon.alexa.android.extension.discovery.ConnectionListener) this.target).onConnect((String) this.argument);
                return;
            case 11:
                // Kinds 11 to 21 pass the target and argument unchanged to static helpers on the
                // named classes, in target-then-argument order except kind 21's argument type.
                APLController.n((APLController) this.target, (ResultConsumer) this.argument);
                return;
            case 12:
                APLLayout.e((IDTCallback) this.target, (String) this.argument);
                return;
            case 13:
                APLLayout.f((IDTCallback) this.target, (List) this.argument);
                return;
            case 14:
                APLLayout.l((APLLayout) this.target, (ResultConsumer) this.argument);
                return;
            case 15:
                APLLayout.APLViewPresenterImpl.d((APLLayout.APLViewPresenterImpl) this.target, (String) this.argument);
                return;
            case 16:
                RootContext.a((RootContext) this.target, (String) this.argument);
                return;
            case 17:
                AudioPlayer.b((AudioPlayer) this.target, (AudioPlayer.AudioPlayerEvent) this.argument);
                return;
            case 18:
                AudioPlayer.c((AudioPlayer) this.target, (ITtsPlayer.ISpeechMarksListener.SpeechMark) this.argument);
                return;
            case 19:
                TypefaceResolver.a((TypefaceResolver) this.target, (FontKey) this.argument);
                return;
            case 20:
                HttpRetriever.a((IDataRetriever.Callback) this.target, (String) this.argument);
                return;
            case 21:
                DetachFromTargetCommandRequest.a((DetachFromTargetCommandRequest) this.target, (IDTCallback) this.argument);
                return;
            case 22: {
                ((PartialScreenController) this.target).presenter.dispatchKeyEvent((KeyEvent) this.argument);
                return;
            }
            case 23: {
                ViewManager windowManager = (WindowManager) this.target;
                PartialScreenView view = (PartialScreenView) this.argument;
                try {
                    // A failure while removing the view is logged rather than rethrown, so the
                    // caller's teardown continues.
                    windowManager.removeView(view);
                } catch (Exception e) {
                    Log.e("AriaPartialScreen", "Exception while removing root view.", e);
                }
                return;
            }
            case 24:
                ((ExpiringIntentManager) this.target).expireIntent((String) this.argument);
                return;
            case 25: {
                TtsPlayerImpl player = (TtsPlayerImpl) this.target;
                // Content is built and prepared only when the player has a client. The new content
                // is stored on the player before preparation starts; kind 26 does the same from a
                // stream instead of a URL.
                if (!player.isClientNull()) {
                    TtsContent content = player.content = new TtsContent.Builder()
                            .setTtsData(new TtsContent.Builder.TtsData((URL) this.argument))
                            .setNamespace("Alexa.Presentation.APL").build();
                    player.client.prepareTts(content);
                }
                return;
            }
            case 26: {
                TtsPlayerImpl player = (TtsPlayerImpl) this.target;
                if (!player.isClientNull()) {
                    TtsContent content = player.content = new TtsContent.Builder()
                            .setTtsData(new TtsContent.Builder.TtsData((InputStream) this.argument))
                            .setNamespace("Alexa.Presentation.APL").build();
                    player.client.prepareTts(content);
                }
                return;
            }
            case 27:
                ((SpeechMarkEmitter) this.target).marksListener.onSpeechMark((ITtsPlayer.ISpeechMarksListener.SpeechMark) this.argument);
                return;
            case 28:
                ((ExecuteCommandsDirectiveHandler) this.target).handleExecutionFailure((String) this.argument);
                return;
            default: {
                ExtensionWrapper wrapper = (ExtensionWrapper) this.target;
                String message = (String) this.argument;
                // Any kind above 28, or a negative kind, lands here. State 0 unloads the extension
                // with the message; state 1 only checks, under the wrapper's monitor, that the
                // message is non-null; any other state does nothing.
                int state = androidx.fragment.app.J_2.d(wrapper.version);
                if (state != 0) {
                    if (state == 1) {
                        synchronized (wrapper) {
                            Objects.requireNonNull(message, "message is marked non-null but is null");
                        }
                    }
                } else {
                    wrapper.onExtensionUnloaded(message);
                }
                return;
            }
        }
    }
}
