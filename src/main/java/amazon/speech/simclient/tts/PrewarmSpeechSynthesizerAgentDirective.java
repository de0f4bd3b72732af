/*
 * Parses a JSON payload and keeps only its audioContent string; null input returns null rather
 * than a directive.
 */
package amazon.speech.simclient.tts;

import amazon.speech.util.JsonGetter;

import org.json.JSONException;
import org.json.JSONObject;

public final class PrewarmSpeechSynthesizerAgentDirective {
    private static final String AUDIO_CONTENT = "audioContent";
    private final String mAudioContent;

    private PrewarmSpeechSynthesizerAgentDirective(String audioContent) {
        this.mAudioContent = audioContent;
    }

    /**
     * Malformed JSON surfaces as a JSONException from the JSONObject constructor. What a missing
     * key produces depends on JsonGetter.getString.
     */
    public static PrewarmSpeechSynthesizerAgentDirective fromJson(String jsonString) throws JSONException {
        if (jsonString == null) {
            return null;
        }
        return new PrewarmSpeechSynthesizerAgentDirective(JsonGetter.getString(new JSONObject(jsonString), AUDIO_CONTENT));
    }

    public String getAudioContent() {
        return this.mAudioContent;
    }
}
