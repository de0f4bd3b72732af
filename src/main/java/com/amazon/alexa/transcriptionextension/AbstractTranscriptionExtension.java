/*
 * Receives transcription directive payloads on a background handler thread and forwards them to
 * registered APL activities, either as events or as live data updates. Registration parses each
 * activity's settings and builds a TranscriptionMutator for it, and lifecycle callbacks toggle a
 * per-activity foreground flag. processTranscription deserializes a payload, drops an exact repeat
 * of the last one, and sends to each foreground activity an OnTranscriptionUpdate event (if
 * receiveEvents is true) and a live data update (if a dataBindingName is set). The three
 * per-activity maps are filled by setupActivity and createRegistration and emptied together by
 * cleanUpActivity. onSessionStarted must run before directives can arrive, since it creates the
 * handler thread and registers the listener.
 */
package com.amazon.alexa.transcriptionextension;

import amazon.speech.simclient.directive.Directive;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.amazon.alexa.transcriptionextension.model.eventmessage.EventMessage;
import com.amazon.alexa.transcriptionextension.model.eventmessage.EventMessagePayload;
import com.amazon.alexa.transcriptionextension.model.internal.MergeStrategy;
import com.amazon.alexa.transcriptionextension.model.internal.TranscriptionData;
import com.amazon.alexa.transcriptionextension.model.internal.UpdateMode;
import com.amazon.alexa.transcriptionextension.model.livedatamessage.LiveDataOperation;
import com.amazon.alexa.transcriptionextension.model.livedatamessage.LiveDataUpdateMessage;
import com.amazon.alexa.transcriptionextension.model.response.RegisterResponse;
import com.amazon.alexa.transcriptionextension.receiver.LivePreviewDirectiveListener;
import com.amazon.alexa.transcriptionextension.receiver.LivePreviewReceiver;
import com.amazon.alexa.transcriptionextension.utils.ExtensionRegistrar;
import com.amazon.alexa.transcriptionextension.utils.TextTrimmer;
import com.amazon.alexa.transcriptionextension.utils.TranscriptionMutator;
import com.amazon.alexaext.ActivityDescriptor;
import com.amazon.alexaext.IExtension;
import com.amazon.alexaext.LocalExtensionV2;
import com.amazon.alexaext.SessionDescriptor;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/** Local Extension to receive Transcription updates. */
public abstract class AbstractTranscriptionExtension extends LocalExtensionV2 implements LivePreviewDirectiveListener {
    private static final String TAG = "TranscriptionExtension";
    /**
     * Passed to the superclass, used as the target of every outgoing message, and the only URI
     * returned by getURIs.
     */
    public static final String URI = "aplext:speechrecognitiontranscription:10";

    /**
     * Per-activity settings from the registration message. Any entry here, even an empty one from
     * setupActivity, lets processTranscription proceed past its early return.
     */
    private final Map<ActivityDescriptor, Map<String, Object>> mSettingsMap = new ConcurrentHashMap<>();
    /**
     * Created only when registration gets past settings parsing, so sendLiveDataMessage skips
     * activities that are set up but have no mutator.
     */
    private final Map<ActivityDescriptor, TranscriptionMutator> mMutatorMap = new ConcurrentHashMap<>();
    /**
     * Foreground flag per activity; only entries holding true receive transcription updates, and
     * each starts as false in setupActivity.
     */
    private final Map<ActivityDescriptor, Boolean> mForegroundMap = new ConcurrentHashMap<>();
    /**
     * Ignores unknown JSON properties when reading payloads, and leaves null fields out of
     * serialized messages.
     */
    private final ObjectMapper objectMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setDefaultPropertyInclusion(JsonInclude.Include.NON_NULL);
    /**
     * One trimmer shared by event messages and every activity's mutator.
     */
    private final TextTrimmer textTrimmer = new TextTrimmer(2048);
    private final ExtensionRegistrar registrar = new ExtensionRegistrar(objectMapper);

    /**
     * Both callbacks stay null until the host registers them; until then every send is skipped
     * with a warning.
     */
    private IExtension.IExtensionActivityEventCallback eventCallback = null;
    private IExtension.ILiveDataActivityUpdateCallback liveDataCallback = null;

    /* Used to cache last received transcription */
    private volatile TranscriptionData mostRecentTranscription = null;

    /* Used to run handler on background thread */
    protected Handler bgHandler;
    /**
     * Replaced on each session start and quit on session end; bgHandler wraps its looper.
     */
    private HandlerThread bgHandlerThread;

    public AbstractTranscriptionExtension() {
        super(URI);
    }

    /**
     * The event carries the raw transcription text trimmed by textTrimmer using its direction and
     * locale, while sequence and direction are sent as their enum names.
     */
    private EventMessage createEventMessage(final TranscriptionData data) {
        final String trimmedText = textTrimmer.trimToLength(data.getTranscription().getText(),
                                                  data.getTranscription().getDirection(),
                                                  data.getTranscription().getLocale());

        final EventMessagePayload payload = EventMessagePayload.builder()
                                                             .text(trimmedText)
                                                             .locale(data.getTranscription().getLocale())
                                                             .direction(data.getTranscription().getDirection().name())
                                                             .sequence(data.getSequence().name())
                                                             .build();

        final EventMessage message = EventMessage.builder()
                                            .name("OnTranscriptionUpdate")
                                            .method("Event")
                                            .version("1.0")
                                            .target(URI)
                                            .payload(payload)
                                            .build();
        return message;
    }

    /**
     * Builds four Set operations for the keys text, locale, sequence and direction. The text is
     * the mutator's merged output, not the raw transcription, and the message name is the
     * activity's dataBindingName.
     */
    private LiveDataUpdateMessage createLiveDataUpdateMessage(final ActivityDescriptor descriptor,
                                                              final String text,
                                                              final TranscriptionData data) {
        final String dataBindingName = getSettingsByKey(descriptor, "dataBindingName", String.class, null);

        final ArrayList<LiveDataOperation> operations = new ArrayList<>();

        operations.add(LiveDataOperation.builder().key("text").type("Set").item(text).build());
        operations.add(LiveDataOperation.builder()
                               .key("locale")
                               .type("Set")
                               .item(data.getTranscription().getLocale())
                               .build());
        operations.add(LiveDataOperation.builder()
                               .key("sequence")
                               .type("Set")
                               .item(data.getSequence().name())
                               .build());
        operations.add(LiveDataOperation.builder()
                               .key("direction")
                               .type("Set")
                               .item(data.getTranscription().getDirection().name())
                               .build());

        return LiveDataUpdateMessage.builder()
                .name(dataBindingName)
                .target(URI)
                .version("1.0")
                .method("LiveDataUpdate")
                .operations(operations)
                .build();
    }

    private String createRegistrationResponseMessage(final String sessionId,
                                                     final String dataBindingName)
        throws JsonProcessingException {

        // The registrar builds the response from the session id and binding name, which may be
        // null when no binding was configured.
        final RegisterResponse registrationResponse = registrar.generateRegisterResponse(sessionId, dataBindingName);
        final String response = objectMapper.writeValueAsString(registrationResponse);
        return response;
    }

    /**
     * Returns defaultValue when the activity has no settings, lacks the key, or holds a value of
     * another type. For example, receiveEvents stored as the string "true" fails the Boolean check
     * and yields false.
     */
    private <T> T getSettingsByKey(final ActivityDescriptor descriptor,
                                   final String key,
                                   final Class<T> klass,
                                   final T defaultValue) {
        final Map<String, Object> settings = mSettingsMap.get(descriptor);
        if (settings != null && settings.containsKey(key)) {
            final Object object = settings.get(key);
            if (klass.isInstance(object)) {
                return klass.cast(object);
            }
        }

        return defaultValue;
    }

    /**
     * Creates and sends the transcription event
     *
     * @param descriptor The descriptor of the activity for which processing must be done.
     */
    private void sendEventMessage(final ActivityDescriptor descriptor,
                                  final TranscriptionData data) {
        // Checked before the settings, so a missing callback logs a warning even for activities
        // that never asked for events.
        if (eventCallback == null) {
            Log.w(TAG, "Event callback is null, can't send transcription event");
            return;
        }

        if (!shouldGenerateEventMessage(descriptor)) {
            return;
        }

        try {
            final EventMessage event = createEventMessage(data);
            // Serialization errors are logged and swallowed, so one failed event doesn't stop the
            // caller's loop over activities.
            final String eventMessage = objectMapper.writeValueAsString(event);
            eventCallback.sendExtensionEvent(descriptor, eventMessage);
        } catch (JsonProcessingException e) {
            Log.e(TAG, "Unable to generate event message", e);
        }
    }

    private void sendLiveDataMessage(final ActivityDescriptor descriptor,
                                     final TranscriptionData data) {
        if (liveDataCallback == null) {
            Log.w(TAG, "LiveData callback is null, can't send transcription live data");
            return;
        }

        if (!shouldSendLiveDataUpdate(descriptor)) {
            return;
        }

        // A missing mutator means registration never got as far as creating it, so this activity
        // is skipped silently.
        final TranscriptionMutator mutator = mMutatorMap.get(descriptor);

        if (mutator == null) {
            return;
        }

        // The mutator decides, by the activity's update mode and merge strategy, what text to
        // publish; null means nothing should be sent for this payload.
        final String textToSend = mutator.getTranscription(data);

        if (textToSend == null) {
            return;
        }

        try {
            final LiveDataUpdateMessage liveDataUpdateMessage = createLiveDataUpdateMessage(descriptor,
                                                                                            textToSend,
                                                                                            data);
            final String liveDataUpdateMessagePayload = objectMapper.writeValueAsString(liveDataUpdateMessage);
            liveDataCallback.invokeLiveDataUpdate(descriptor, liveDataUpdateMessagePayload);
        } catch (JsonProcessingException e) {
            Log.e(TAG, "Unable to send live data update message", e);
        }
    }

    private boolean shouldGenerateEventMessage(final ActivityDescriptor descriptor) {
        // Only a Boolean true stored under receiveEvents enables events; an absent key, another
        // type or false all disable them.
        final Boolean shouldGenerate = getSettingsByKey(descriptor, "receiveEvents", Boolean.class, false);
        return shouldGenerate != null && shouldGenerate;
    }

    private boolean shouldSendLiveDataUpdate(final ActivityDescriptor descriptor) {
        final String dataBindingName = getSettingsByKey(descriptor, "dataBindingName", String.class, null);
        // An empty binding name counts as no binding, so no live data is sent.
        return dataBindingName != null && !dataBindingName.isEmpty();
    }

    @Override
    public String createRegistration(final String uri, final String registrationMessage) {
        // This URI-only overload does no work and returns null; registration goes through the
        // descriptor overload below.
        Log.w(TAG, "Deprecated method, ignore. You should not see log statement in logs!");
        return null;
    }

    @Override
    public String createRegistration(ActivityDescriptor descriptor,
                                     String registrationMessage) {
        // Read first so the success response can be tied to this session.
        final String sessionId = descriptor.getSession().getId();
        // Called before validation so the activity already has settings and foreground entries.
        // The failure paths below (an invalid message or an exception) remove them again through
        // cleanUpActivity.
        setupActivity(descriptor);
        try {
            // An invalid message returns a failure response and leaves no per-activity state
            // behind.
            if (!registrar.isValidRegisterMessage(registrationMessage)) {
                cleanUpActivity(descriptor);
                return registrar.generateRegisterFailure("Unsupported message received");
            }

            // Replaces the empty map from setupActivity; a missing settings object becomes an
            // empty map so later lookups fall back to their defaults.
            final Map<String, Object> settings = registrar.extractRegisterMessage(registrationMessage).getSettings();

            if (settings != null) {
                mSettingsMap.put(descriptor, settings);
            } else {
                mSettingsMap.put(descriptor, Collections.emptyMap());
            }

            // Defaults to UTTERANCE_SEGMENTS mode and APPEND strategy when the keys are absent or
            // not strings.
            final String updateModeString = getSettingsByKey(descriptor,
                                                             "updateMode",
                                                             String.class,
                                                             UpdateMode.UTTERANCE_SEGMENTS.name());

            final String mergeStrategyString = getSettingsByKey(descriptor,
                                                                "mergeStrategy",
                                                                String.class,
                                                                MergeStrategy.APPEND.name());

            // The mutator is built once per registration, so later setting changes would need a
            // new registration to take effect.
            mMutatorMap.put(descriptor,
                            new TranscriptionMutator(textTrimmer,
                                                     UpdateMode.fromString(updateModeString),
                                                     MergeStrategy.fromString(mergeStrategyString)));

            final String dataBindingName = getSettingsByKey(descriptor, "dataBindingName", String.class, null);

            return createRegistrationResponseMessage(sessionId, dataBindingName);

        } catch (JSONException e) {
            Log.e(TAG, "Unable to parse JSON. Error: ", e);
            cleanUpActivity(descriptor);
            return registrar.generateRegisterFailure(e.getMessage());
        } catch (Exception e) {
            // Any other failure, including one from the mode or strategy conversion, also cleans
            // up and reports the exception message.
            Log.e(TAG, "Exception while processing the message. Error: ", e);
            cleanUpActivity(descriptor);
            return registrar.generateRegisterFailure(e.getMessage());
        }
    }

    public void cleanUpActivity(final ActivityDescriptor descriptor) {
        // Clears all three maps for the activity so that later payloads neither reach it nor count
        // it as registered.
        Log.i(TAG, "Cleaning up connection for id " + ((descriptor == null) ? null : descriptor.getSession().getId()));
        mSettingsMap.remove(descriptor);
        mMutatorMap.remove(descriptor);
        mForegroundMap.remove(descriptor);
    }

    @Override
    public Set<String> getURIs() {
        return Collections.singleton(URI);
    }

    /**
     * Background and hidden both clear the flag, so the activity stops receiving updates but keeps
     * its settings and mutator.
     */
    @Override
    public void onBackground(final ActivityDescriptor descriptor) {
        final String sessionId = descriptor.getSession().getId();
        mForegroundMap.put(descriptor, false);
    }

    @Override
    public void onForeground(final ActivityDescriptor descriptor) {
        final String sessionId = descriptor.getSession().getId();
        mForegroundMap.put(descriptor, true);
    }

    @Override
    public void onHidden(final ActivityDescriptor descriptor) {
        final String sessionId = descriptor.getSession().getId();
        mForegroundMap.put(descriptor, false);
    }

    @Override
    public void onReceive(final Context context,
                          final Intent intent,
                          final Directive directive) {
        // Only the directive's payload string is used; the context and intent are ignored.
        processTranscription(directive.getPayload());
    }

    @Override
    public void onRegistered(final ActivityDescriptor descriptor) {
        Log.i(TAG, "onRegistered for id: " + descriptor.getSession().getId());
    }

    @Override
    public void onSessionEnded(final SessionDescriptor descriptor) {
        Log.i(TAG, "onSessionEnded for id: " + descriptor.getId());

        // quitSafely lets messages already queued on the thread finish before the looper stops;
        // both fields are then cleared so a later start creates a fresh thread.
        if (bgHandler != null && bgHandlerThread != null) {
            bgHandlerThread.quitSafely();
            bgHandlerThread = null;
            bgHandler = null;
        }

        // Unregister to avoid receiving further directives
        LivePreviewReceiver.unRegisterListener(this);
    }

    @Override
    public void onSessionStarted(final SessionDescriptor descriptor) {
        Log.i(TAG, "onSessionStarted for id: " + descriptor.getId());
        // A start without a matching end quits the previous thread first, so two processing
        // threads never remain.
        if (bgHandlerThread != null) {
            bgHandlerThread.quitSafely();
        }
        bgHandlerThread = new HandlerThread("transcription-processor");
        bgHandlerThread.start();
        // The handler is bound to the new thread's looper, so directives delivered through it are
        // processed off the caller's thread.
        bgHandler = new Handler(bgHandlerThread.getLooper());
        // Register to get live preview messages
        LivePreviewReceiver.registerListener(this, bgHandler);
    }

    @Override
    public void onUnregistered(final ActivityDescriptor descriptor) {
        Log.i(TAG, "onUnRegistered for id: " + descriptor.getSession().getId());
        cleanUpActivity(descriptor);
    }

    /**
     * Processes the payload from directive
     *
     * @param payload The payload contained in the directive
     */
    public void processTranscription(final String payload) {
        // Skips parsing entirely while no activity is set up, including ones still
        // mid-registration.
        if (mSettingsMap.isEmpty()) {
            return;
        }

        try {
            // A malformed payload throws here and is logged by the catch below, leaving the cached
            // transcription unchanged.
            final TranscriptionData data = objectMapper.readValue(payload, TranscriptionData.class);

            // Repeats are detected with equals against the last processed payload only, not
            // against any earlier history.
            if (mostRecentTranscription != null) {
                if (mostRecentTranscription.equals(data)) {
                    // Duplicate of the last processed transcription
                    return;
                }
            }

            for (final Map.Entry<ActivityDescriptor, Boolean> entry : mForegroundMap.entrySet()) {
                final ActivityDescriptor descriptor = entry.getKey();
                // Values are always stored as non-null booleans, so unboxing here is safe from
                // null.
                final boolean isForeground = entry.getValue();
                if (!isForeground) {
                    continue;
                }
                // Event and live data are gated independently, so an activity can receive either,
                // both or neither.
                sendEventMessage(descriptor, data);
                sendLiveDataMessage(descriptor, data);
            }
            // Cached only after the loop, so the value is set even when no activity was in the
            // foreground; if an exception escapes the loop, the same payload will not be treated
            // as a repeat next time.
            mostRecentTranscription = data;
        } catch (Exception e) {
            Log.e(TAG, "Failed to process transcription", e);
        }
    }

    @Override
    public void registerEventCallback(IExtension.IExtensionActivityEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    @Override
    public void registerLiveDataUpdateCallback(IExtension.ILiveDataActivityUpdateCallback liveDataCallback) {
        this.liveDataCallback = liveDataCallback;
    }

    /**
     * Sets up resources required for this activity
     *
     * @param descriptor The descriptor of the activity for which processing must be done.
     */
    public void setupActivity(final ActivityDescriptor descriptor) {
        // Gives the activity an empty, modifiable settings map and a background flag before
        // registration is validated; no mutator exists until createRegistration builds one.
        mSettingsMap.put(descriptor, new ConcurrentHashMap<>());
        mForegroundMap.put(descriptor, false);
    }
}
