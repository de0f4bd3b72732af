/*
 * Parses a SpeechSynthesizer Speak payload, which comes in one of two shapes, into an immutable
 * value object. fromJson picks the shape by whether a url key is present. The v1 shape supplies
 * url, token, sequenceId and an optional JSON caption. The older shape supplies audioContent and
 * contentToken and has no caption or sequence id. Both shapes share playBehavior and analyzers,
 * and a play behavior that names no constant falls back to REPLACE_ALL.
 */
package amazon.speech.simclient.tts;

import amazon.speech.util.JsonGetter;
import amazon.speech.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SpeakInternalDirective {
    /**
     * Used whenever playBehavior names no enum constant, including when the key is absent and
     * defaults to the empty string.
     */
    private static final PlayBehavior DEFAULT_PLAY_BEHAVIOR = PlayBehavior.REPLACE_ALL;
    private static final String EMPTY_STRING = "";
    private static final String NAME = "Speak";
    private static final String NAMESPACE = "SpeechSynthesizer";
    private static final String TAG = "SpeakInternalDirective";
    /**
     * Holds the analyzers array as serialized JSON text, or null when the payload has none.
     */
    private final String mAnalyzerStates;
    private final String mAudioContent;
    /**
     * Non-null only when a v1 payload's caption string itself parses as a JSON object.
     */
    private final Caption mComplexCaption;
    private final String mContentToken;
    private final PlayBehavior mPlayBehavior;
    /**
     * Filled only from v1 payloads; the v0 path always passes null.
     */
    private final String mSpeakPayloadSequenceId;

    public final class Caption {
        private final String mContent;
        private final String mType;

        private Caption(String content, String type) {
            this.mContent = content;
            this.mType = type;
        }

        public String getContent() {
            return this.mContent;
        }

        public String getType() {
            return this.mType;
        }
    }

    public enum PlayBehavior {
        REPLACE_ALL,
        ENQUEUE,
        REPLACE_ENQUEUED
    }

    /**
     * Caption-less form, used for every v0 payload and for v1 payloads without an object caption,
     * so mComplexCaption stays null.
     */
    private SpeakInternalDirective(String audioContent, String contentToken, String playBehavior, String analyzerStates, String payloadSequenceId) {
        this.mAudioContent = audioContent;
        this.mContentToken = contentToken;
        this.mPlayBehavior = getPlayBehavior(playBehavior);
        this.mComplexCaption = null;
        this.mAnalyzerStates = analyzerStates;
        this.mSpeakPayloadSequenceId = payloadSequenceId;
    }

    /**
     * Caption form: it always builds a Caption, even when its content or type came back null.
     */
    private SpeakInternalDirective(String audioContent, String contentToken, String playBehavior, String captionContent, String captionType, String analyzerStates, String payloadSequenceId) {
        this.mAudioContent = audioContent;
        this.mContentToken = contentToken;
        this.mPlayBehavior = getPlayBehavior(playBehavior);
        this.mComplexCaption = new Caption(captionContent, captionType);
        this.mAnalyzerStates = analyzerStates;
        this.mSpeakPayloadSequenceId = payloadSequenceId;
    }

    /**
     * Null input throws NullPointerException here, whereas the prewarm directive returns null. The
     * string is parsed twice: once in isV1 to pick the version and once by the chosen reader.
     */
    public static SpeakInternalDirective fromJson(String jsonString) throws JSONException {
        if (jsonString == null) {
            throw new NullPointerException("jsonString cannot be null");
        } else if (isV1(jsonString)) {
            Log.i(TAG, "Identified directive payload as v1.X");
            return fromJsonSpeakV1(jsonString);
        } else {
            Log.i(TAG, "Identified directive payload as v0.X");
            return fromJsonSpeakV0(jsonString);
        }
    }

    private static SpeakInternalDirective fromJsonSpeakV0(String jsonString) throws JSONException {
        JSONObject root = new JSONObject(jsonString);
        String audioContent = JsonGetter.getString(root, "audioContent");
        // A missing playBehavior or contentToken becomes the empty string, and an empty
        // playBehavior resolves to REPLACE_ALL.
        String playBehavior = JsonGetter.getString(root, "playBehavior", "");
        String contentToken = JsonGetter.getString(root, "contentToken", "");
        JSONArray analyzerArray = JsonGetter.getJsonArray(root, "analyzers");
        // A null sequence id is what distinguishes a v0 directive from a v1 one once it has been
        // built.
        return new SpeakInternalDirective(audioContent, contentToken, playBehavior, analyzerArray != null ? analyzerArray.toString() : null, null);
    }

    private static SpeakInternalDirective fromJsonSpeakV1(String jsonString) throws JSONException {
        String analyzers;
        JSONObject root = new JSONObject(jsonString);
        String playBehavior = JsonGetter.getString(root, "playBehavior", "");
        // In v1 the content token comes from the token key, and the audio location from url, which
        // is stored as mAudioContent.
        String contentToken = JsonGetter.getString(root, "token");
        String url = JsonGetter.getString(root, "url");
        String sequenceId = JsonGetter.getString(root, "sequenceId");
        JSONArray analyzerArray = JsonGetter.getJsonArray(root, "analyzers");
        if (analyzerArray != null) {
            analyzers = analyzerArray.toString();
        } else {
            analyzers = null;
        }
        // The caption arrives as a string that may itself hold JSON. A caption string holding an
        // object with content Hi and type WEBVTT yields a Caption with those two values, while
        // plain text or a missing caption yields no Caption.
        String caption = JsonGetter.getString(root, "caption");
        if (isJsonObject(caption)) {
            JSONObject captionJson = new JSONObject(caption);
            return new SpeakInternalDirective(url, contentToken, playBehavior, JsonGetter.getString(captionJson, "content"), JsonGetter.getString(captionJson, "type"), analyzers, sequenceId);
        }
        return new SpeakInternalDirective(url, contentToken, playBehavior, analyzers, sequenceId);
    }

    private static PlayBehavior getPlayBehavior(String playBehavior) {
        try {
            // Matching ignores case, so enqueue becomes ENQUEUE. An unmatched name such as queue
            // or the empty string makes valueOf throw IllegalArgumentException and maps to the
            // default.
            return PlayBehavior.valueOf(playBehavior.toUpperCase());
        } catch (IllegalArgumentException ex) {
            return DEFAULT_PLAY_BEHAVIOR;
        }
    }

    /**
     * A parse-only check: the parsed object is discarded, and the caller parses the string again
     * to read its fields.
     */
    private static boolean isJsonObject(String clientContext) {
        if (clientContext == null) {
            return false;
        }
        try {
            new JSONObject(clientContext);
            return true;
        } catch (JSONException ex) {
            return false;
        }
    }

    /**
     * Malformed JSON raises a JSONException instead of returning false, and a url key selects v1
     * whatever its value, including JSON null.
     */
    public static boolean isV1(String jsonString) throws JSONException {
        return new JSONObject(jsonString).has("url");
    }

    public String getAnalyzerStates() {
        return this.mAnalyzerStates;
    }

    public String getAudioContent() {
        return this.mAudioContent;
    }

    public Caption getCaptionObject() {
        return this.mComplexCaption;
    }

    public String getContentToken() {
        return this.mContentToken;
    }

    /**
     * Fixed for every instance, whichever payload version was parsed.
     */
    public String getName() {
        return NAME;
    }

    public String getNamespace() {
        return NAMESPACE;
    }

    public String getSpeakPayloadSequenceId() {
        return this.mSpeakPayloadSequenceId;
    }

    public PlayBehavior getPlayBehavior() {
        return this.mPlayBehavior;
    }
}
