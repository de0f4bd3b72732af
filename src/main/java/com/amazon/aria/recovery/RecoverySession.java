/*
 * Records the intents delivered during one presentation session and converts them to and from a
 * JSON string so they can be replayed later. addIntent appends them in order, and getIntent reads
 * them back with an offset when the latest intent was a ProvideDocument. serialize encodes each
 * intent through intentToJson. The JSONObject constructor reverses this: it parses the intents
 * string and rebuilds each Intent with intentFromJson, whose recoveryDirective extra
 * DirectiveRecovery.directiveFromIntent can then turn back into a Directive.
 */
package com.amazon.aria.recovery;

import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.directive.DirectiveIntent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.amazon.apl.handler.RequestHandler;
import com.amazon.apl.payload.RenderDocumentPayload;
import com.amazon.apl.payload.ResultPayload;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecoverySession {
    /**
     * Intents in arrival order; getIntent may shift the requested position by one.
     */
    public final ArrayList<Intent> intents;
    public final String presentationSessionId;
    /**
     * Reflects only the most recently added intent, so a later intent that is not a
     * ProvideDocument resets it to false.
     */
    public boolean hasProvideDocument;

    public RecoverySession(
            String aPSI) {
        this.intents = new ArrayList<>();
        this.hasProvideDocument = false;
        this.presentationSessionId = Objects.requireNonNull(aPSI,
                "presentationSession is marked non-null but is null");
    }

    /**
     * Every key, including intentAction itself, is copied back as an extra when its value is
     * Serializable, and other values are dropped; string entries such as recoveryDirective return
     * as String extras.
     */
    public static Intent intentFromJson(JSONObject jsonObject) {
        Objects.requireNonNull(jsonObject, "jsonObject is marked non-null but is null");
        Intent intent = new Intent();
        // optString gives an empty action when the key is missing.
        intent.setAction(jsonObject.optString("intentAction"));
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object opt = jsonObject.opt(key);
            if (opt instanceof Serializable) {
                intent.putExtra(key, (Serializable) opt);
            }
        }
        return intent;
    }

    /**
     * Writes the keys that DirectiveRecovery.directiveFromIntent reads; putOpt omits any null
     * field, which the reader then sees as an empty string.
     */
    public static JSONObject directiveToJson(Directive directive) {
        JSONObject outJson = new JSONObject();

        String correlationToken = directive.getCorrelationToken();
        String directiveId = directive.getDirectiveId();
        String endpoint = directive.getEndpoint();
        String eventCorrelationToken = directive.getEventCorrelationToken();
        String fullJson = directive.getFullJson();
        String name = directive.getName();
        String namespace = directive.getNamespace();
        String payload = directive.getPayload();
        String sequenceId = directive.getSequenceId();

        // The raw JSON of the directive keys is stored as a string and later passed back to the
        // DirectiveKeys constructor.
        String keySet = directive.getKeys().getRawJson();

        try {
            outJson.putOpt("correlationToken", correlationToken);
            outJson.putOpt("directiveId", directiveId);
            outJson.putOpt("endpoint", endpoint);
            outJson.putOpt("eventCorrelationToken", eventCorrelationToken);
            outJson.putOpt("fullJson", fullJson);
            outJson.putOpt("name", name);
            outJson.putOpt("namespace", namespace);
            outJson.putOpt("payload", payload);
            outJson.putOpt("sequenceId", sequenceId);
            outJson.putOpt("directiveKeys", keySet);
        } catch (Exception ex) {
            // ignore
            return null;
        }
        return outJson;
    }

    /**
     * Returns null when the intent has no extras, when any put throws, or when a directiveHolder
     * extra cannot be turned into a Directive or into JSON.
     */
    public static JSONObject intentToJson(Intent intent) {
        try {
            JSONObject json = new JSONObject();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                for (String key : keys) {
                    Object obj = bundle.get(key);
                    // Putting a null value makes org.json remove the key, so null extras are
                    // absent from the output.
                    if (obj == null) {
                        json.put(key, obj);
                        continue;
                    }

                    // The holder is skipped here and re-encoded after the loop as
                    // recoveryDirective.
                    if ("directiveHolder".equals(key)) {
                        continue;
                    }
                    // The numeric id is replaced by a payload entry holding the render document
                    // payload it resolves to; an id of -1 or an unknown id yields null, which
                    // leaves no payload key.
                    if ("local_document_payload_id".equals(key)) {
                        long id = intent.getLongExtra("local_document_payload_id", -1L);
                        RenderDocumentPayload payload = null;
                        if (id != -1) {
                            ResultPayload result = RequestHandler.getResultPayloadByPayloadId(id);
                            if (result != null) {
                                payload = result.getRenderDocumentPayload();
                            }
                        }
                        json.put("payload", payload);
                    } else if (obj instanceof Parcelable) {
                        // Parcelable extras are skipped
                    } else if (obj.getClass().isArray()) {
                        JSONArray arr = new JSONArray();
                        // Elements are read reflectively, so object and primitive arrays both work.
                        int len = Array.getLength(obj);
                        for (int i = 0; i < len; i++) {
                            arr.put(Array.get(obj, i));
                        }
                        json.put(key, arr);
                    } else {
                        json.put(key, obj);
                    }
                }
                // The action is stored beside the extras so intentFromJson can restore it; an
                // extra named intentAction would be overwritten.
                json.put("intentAction", intent.getAction());

                // For example, an intent carrying directiveHolder gains a recoveryDirective string
                // holding the text of directiveToJson, and intentFromJson turns it back into a
                // String extra.
                if (bundle.get("directiveHolder") != null) {
                    Directive directive = DirectiveIntent.fromIntent(intent);
                    if (directive != null) {
                        JSONObject directiveJson = directiveToJson(directive);
                        if (directiveJson != null) {
                            json.put("recoveryDirective", directiveJson.toString());
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
                return json;
            }
        } catch (Exception ex) {
            Log.e("RecoverySession", "Failed to serialize Intent", ex);
            return null;
        }
        // Reached only when the intent has no extras bundle.
        return null;
    }

    /**
     * Appends in arrival order and sets hasProvideDocument from this intent's DirectiveName extra
     * alone.
     */
    public final void addIntent(Intent aIntent) {
        String directive = aIntent.getStringExtra("DirectiveName");
        this.hasProvideDocument = "ProvideDocument".equals(directive);
        this.intents.add(aIntent);
    }

    public final Intent getIntent(int aPosition) {
        if (aPosition > this.intents.size() - 1) {
            return null;
        }
        // Example with three intents and the last one added a ProvideDocument: positions 0 and 1
        // both give index 0, 2 gives index 1, and 3 gives null. Negative positions are not checked
        // and make ArrayList.get throw.
        return this.intents.get((!this.hasProvideDocument || aPosition == 0) ? aPosition : aPosition - 1);
    }

    /**
     * The output has a presentationSession id and an intents entry whose value is the JSON array
     * as text, which the JSONObject constructor parses a second time.
     */
    public final String serialize() {
        try {
            JSONObject json = new JSONObject();
            JSONArray intentArr = new JSONArray();
            for (Intent intent : this.intents) {
                intentArr.put(intentToJson(intent));
            }
            json.putOpt("presentationSession", this.presentationSessionId);
            json.putOpt("intents", intentArr.toString());
            return json.toString();
        } catch (Exception e) {
            Log.e("RecoverySession", "Failed to serialize recovery session", e);
        }
        return null;
    }

    /**
     * Restores a session written by serialize; hasProvideDocument starts false because the intents
     * are added directly rather than through addIntent.
     */
    public RecoverySession(JSONObject jsonObject) {
        this.intents = new ArrayList<>();
        this.hasProvideDocument = false;
        // A missing id becomes an empty string here, while the other constructor rejects null.
        this.presentationSessionId = jsonObject.optString("presentationSession");
        try {
            // getString throws when intents is absent, which leaves the list empty; a failure on
            // one element stops the loop but keeps the intents already rebuilt.
            JSONArray intentsArray = new JSONArray(jsonObject.getString("intents"));

            int length = intentsArray.length();
            for (int i = 0; i < length; i++) {
                Intent intent = intentFromJson(intentsArray.getJSONObject(i));
                this.intents.add(intent);
            }
        } catch (JSONException e) {
            Log.e("RecoverySession", "Failed to recover intents", e);
        }
    }
}
