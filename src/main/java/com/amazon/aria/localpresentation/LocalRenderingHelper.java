/*
 * Turns locally rendered package content into a document payload and sends rendering results back
 * to the app that asked for them. buildPresentationPayload checks the content, derives a
 * presentation session from the package URI's authority, parses the JSON, resolves the datasource
 * (possibly inserting the device's wake word) and converts the extensions block into extension
 * settings. sendLocalRenderResult broadcasts a permission-guarded result intent to the source app
 * named in the directive intent. Every method is static and no state is shared between calls.
 */
package com.amazon.aria.localpresentation;

import app.belvavik.BelvaVikFiles;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.apl.packagemanager.OperationResult;
import com.amazon.apl.payload.ExtensionSettings;
import com.amazon.apl.payload.PresentationSession;
import com.amazon.aria.content.WakeWordContentUris;
import com.amazon.aria.payload.ProvideDocumentPayload;
import com.amazon.aria.payload.ProvideDocumentPayloadBuilder;
import com.amazon.aria.utils.DirectiveUtils;

import java.util.Objects;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** LocalRenderingHelper is a helper class to process locally rendered package content. */
public class LocalRenderingHelper {
    private static final String TAG = "a";
    public static final int DEFAULT_RESULT_CODE = 0;

    /**
     * Send result to the source app for the locally rendered presentation.
     *
     * @param context {@link Context}
     * @param directivePayload Directive intent received from the source app.
     * @param result Result for the operation.
     */
    public static void sendLocalRenderResult(
            Context context,
            Intent directivePayload,
            OperationResult result) {
        Objects.requireNonNull(context, "context is marked non-null but is null");

        // Make sure its local document intent
        if (DirectiveUtils.isLocalDocumentIntent(directivePayload)
                || (Intent.ACTION_VIEW.equalsIgnoreCase(directivePayload.getAction())
                && DirectiveUtils.isValidPackageUri(directivePayload.getData()))) {
            // Only reached for a local document intent, or a VIEW action in any letter case whose
            // data is a valid package URI; any other intent is ignored without logging.
            String sourceApp =
                    directivePayload.getStringExtra("local_rendering_source_app");

            // A missing or empty source app ends the method with no broadcast, since it is needed
            // both to address the result and to echo it back.
            if (TextUtils.isEmpty(sourceApp)) {
                Log.w(TAG, "Source app missing. Cannot send local rendering result");
                return;
            }

            // Create intent for result
            Intent resultIntent = new Intent("com.amazon.aria.Alexa.Presentation.APL_LocalRenderResult");
            // setPackage limits delivery to receivers in the source app, and the permission passed
            // to sendBroadcast further requires those receivers to hold it.
            resultIntent.setPackage(sourceApp);
            // The result is sent as the OperationResult's string form, not as a number.
            resultIntent.putExtra(
                    "local_rendering_result_code", result.toString());
            resultIntent.putExtra("local_rendering_source_app", sourceApp);
            // Copied as is, so the extra is null when the directive carried no label.
            resultIntent.putExtra(
                    "interaction_label",
                    directivePayload.getStringExtra("interaction_label"));
            // Sent as -1 when the directive carried no start time.
            resultIntent.putExtra(
                    "interaction_start_time",
                    directivePayload.getLongExtra("interaction_start_time", -1));

            // Broadcast the result to the source app.
            context.sendBroadcast(resultIntent, "amazon.speech.permission.SEND_ALEXA_DIRECTIVE");
            Log.i(
                    TAG,
                    "Result for locally rendered " + directivePayload.getDataString() + " is " + result);
        }
    }

    /**
     * Renames the package's extensions object for ExtensionSettings.fromJson: "granted" becomes
     * "grantedExtensions" and "autoInitialized" becomes "autoInitializedExtensions". A missing or
     * non-object "extensions" yields settings built from an empty object, and an absent or
     * non-array entry is simply left out; for example {"extensions":{"granted":["x"]}} becomes
     * {"grantedExtensions":["x"]}.
     */
    public static ExtensionSettings parseExtensionSettings(JSONObject jsonObject)
            throws JSONException {
        JSONObject extensionObject = jsonObject.optJSONObject("extensions");

        if (extensionObject == null) {
            return ExtensionSettings.fromJson(new JSONObject());
        }

        JSONObject extensionMap = new JSONObject();
        JSONArray grantedArray = extensionObject.optJSONArray("granted");
        JSONArray autoInitArray = extensionObject.optJSONArray("autoInitialized");

        if (grantedArray != null) {
            extensionMap.put("grantedExtensions", grantedArray);
        }

        if (autoInitArray != null) {
            extensionMap.put("autoInitializedExtensions", autoInitArray);
        }

        return ExtensionSettings.fromJson(extensionMap);
    }

    /**
     * Returns null for empty content, an empty skill id in the session, or any JSON error, such as
     * unparsable content or a missing "document" object; otherwise it returns a payload carrying
     * the document text, the resolved datasource, extension settings and the session.
     */
    public static ProvideDocumentPayload buildPresentationPayload(
            String packageContent,
            Uri uri,
            String presentationToken,
            Context context) {
        Objects.requireNonNull(presentationToken, "presentationUri is marked non-null but is null");
        Objects.requireNonNull(context, "context is marked non-null but is null");

        if (TextUtils.isEmpty(packageContent)) {
            Log.e(TAG, "Empty package content.");
            return null;
        }

        PresentationSession presentationSession;
        // A null URI or one without an authority falls back to an empty session, which is then
        // subject to the skill id check below.
        if (uri == null) {
            Log.w(TAG, "Invalid packageUri. Returning empty Presentation session");
            presentationSession = PresentationSession.builder().build();
        } else {
            String skillId = uri.getAuthority();
            if (TextUtils.isEmpty(skillId)) {
                Log.w(
                        TAG,
                        "Package Manager Uri: "
                                + uri
                                + " has invalid skillId. "
                                + "Returning empty Presentation session");
                presentationSession = PresentationSession.builder().build();
            } else {
                // The client id keeps the full authority; skill ids are cut at the last underscore.
                Objects.requireNonNull(skillId, "skillId is marked non-null but is null");
                // For authority "amzn1.ask.skill.abc_1" the client id is
                // "SKILL_amzn1.ask.skill.abc_1" and the skill id becomes "amzn1.ask.skill.abc";
                // for "weather" the client id is "SPEECHLET_weather" and the skill id stays
                // "weather".
                String clientId = new StringBuilder()
                        .append(skillId.startsWith("amzn1.ask.skill") ? "SKILL_" : "SPEECHLET_")
                        .append(skillId)
                        .toString();
                // Only skill-prefixed ids are cut, and one with no underscore stays whole.
                if (skillId.startsWith("amzn1.ask.skill")) {
                    int index = skillId.lastIndexOf('_');
                    if (index != -1) {
                        skillId = skillId.substring(0, index);
                    }
                }

                // The presentation token argument becomes the session id.
                presentationSession = PresentationSession.builder()
                        .skillId(skillId)
                        .id(presentationToken)
                        .clientId(clientId)
                        .build();
            }
        }

        // Keeps any session with an empty skill id from producing a payload, for example the
        // fallback sessions above if the builder leaves their skill id empty.
        if (presentationSession.getSkillId().isEmpty()) {
            Log.e(TAG, "Empty presentationSession.");
            return null;
        }


        try {
            JSONObject payload = new JSONObject(packageContent);
            // Resolved before the document and extensions are read, so an invalid datasource or a
            // failed wake-word rewrite makes the whole method return null.
            JSONObject datasource = resolveDatasource(payload, context);
            ExtensionSettings extensionSettings = parseExtensionSettings(payload);

            ProvideDocumentPayloadBuilder payloadBuilder = new ProvideDocumentPayloadBuilder();
            // getJSONObject throws when "document" is missing or not an object, and the catch
            // below turns that into a null return.
            payloadBuilder.setDocument(payload.getJSONObject("document").toString());
            payloadBuilder.setDatasource(datasource);
            payloadBuilder.setExtensionSettings(extensionSettings);
            payloadBuilder.setPresentationSession(presentationSession);
            // The payload's own token is always empty; the token argument travels only as the
            // session id.
            payloadBuilder.setPresentationToken("");

            return payloadBuilder.build();
        } catch (JSONException ex) {
            Log.e(TAG, "Error creating ProvideDocumentPayload ", ex);
        }
        return null;
    }

    /**
     * Returns the "datasource" object itself, possibly rewritten in place. When it is absent, an
     * empty string or "null" in any letter case, the result is null; any other non-object value,
     * such as the number 5 (read as "5"), throws JSONException.
     */
    public static JSONObject resolveDatasource(JSONObject payload, Context context)
            throws JSONException {
        Objects.requireNonNull(context, "context is marked non-null but is null");
        JSONObject datasource = payload.optJSONObject("datasource");
        // A datasource that is not an object is only accepted when empty or "null".
        if (datasource == null) {
            String datasourceStr = payload.optString("datasource");
            if ((!datasourceStr.isEmpty()) && (!datasourceStr.equalsIgnoreCase("null"))) {
                throw new JSONException("Invalid datasource content: ".concat(datasourceStr));
            }
        } else {
            // An object with no keys has no names and is returned unchanged.
            if (datasource.names() == null) {
                return datasource;
            }
            // Only whichever key names() lists first is inspected, and the rewrite happens only if
            // its value is an object holding "transformers".
            JSONObject firstProperty = datasource.optJSONObject(datasource.names().getString(0));
            if (firstProperty == null || !firstProperty.has("transformers")) {
                return datasource;
            }
            BelvaVikFiles belvaVikFiles = new BelvaVikFiles();
            belvaVikFiles.context = context;
            String propertyName = "";
            if (datasource.names() != null) {
                propertyName = datasource.names().getString(0);
            }

            JSONObject dataSourceProp = datasource.optJSONObject(propertyName);
            // The index picks which transformer supplies the input and output paths; a result of
            // -1 skips the wake-word lookup and returns the datasource unchanged.
            Integer inputIndex = BelvaVikFiles.findTextToHintIndex(dataSourceProp);

            if (BelvaVikFiles.findTextToHintIndex(dataSourceProp) != -1) {
                new WakeWordContentUris();
                String[] wakeWordProjection = {
                    "model_locale_specific_name", "model_name", "model_status"
                };
                // A null cursor skips the whole lookup and keeps the default wake word.
                Cursor wakeWordCursor = context.getContentResolver()
                        .query(WakeWordContentUris.MODEL_URI, wakeWordProjection, null, null, null);
                // Default kept when the provider returns no cursor, no rows, or no enabled primary
                // model.
                String wakeWord = "Alexa";
                if (wakeWordCursor != null) {
                    boolean hasWakeWords = wakeWordCursor.moveToFirst();
                    String wakeWordTag = WakeWordContentUris.TAG;
                    if (hasWakeWords) {
                        // Model name to model type, used to pick the primary wake word.
                        HashMap<String, String> modelTypes = new HashMap<>();
                        String[] typeProjection = {"model_name", "model_type"};
                        // The type lookup is optional: a null or empty description cursor leaves
                        // modelTypes empty, and a model with no known type counts as primary.
                        Cursor typeCursor = context.getContentResolver()
                                .query(WakeWordContentUris.DESCRIPTIONS_URI, typeProjection, null, null, null);
                        if (typeCursor != null) {
                            if (!typeCursor.moveToFirst()) {
                                Log.w(wakeWordTag, "Unable to find wakeword descriptions, received null cursor");
                                typeCursor.close();
                            } else {
                                do {
                                    int nameIndex = typeCursor.getColumnIndex("model_name");
                                    if (nameIndex >= 0) {
                                        int typeIndex = typeCursor.getColumnIndex("model_type");
                                        if (typeIndex >= 0) {
                                            // Rows missing either column are skipped, and a
                                            // repeated model name keeps the type from its last
                                            // row.
                                            modelTypes.put(typeCursor.getString(nameIndex),
                                                    typeCursor.getString(typeIndex));
                                        }
                                    }
                                } while (typeCursor.moveToNext());
                                typeCursor.close();
                            }
                        }
                        // Picks the first row with status 1 whose type is unknown or PRIMARY in
                        // any letter case; for rows (A, status 0), (B, status 1, SECONDARY), (C,
                        // status 1, no type) the result is C's locale-specific name. If any of the
                        // three columns is absent, no row matches.
                        do {
                            int nameIndex = wakeWordCursor.getColumnIndex("model_name");
                            if (nameIndex >= 0) {
                                int localeNameIndex = wakeWordCursor.getColumnIndex("model_locale_specific_name");
                                if (localeNameIndex >= 0) {
                                    int statusIndex = wakeWordCursor.getColumnIndex("model_status");
                                    if (statusIndex >= 0) {
                                        String modelType = modelTypes.get(wakeWordCursor.getString(nameIndex));
                                        String localeName = wakeWordCursor.getString(localeNameIndex);
                                        if (wakeWordCursor.getInt(statusIndex) == 1
                                                && (modelType == null || modelType.equalsIgnoreCase("PRIMARY"))) {
                                            wakeWord = localeName;
                                            break;
                                        }
                                    }
                                }
                            }
                        } while (wakeWordCursor.moveToNext());
                        // Runs after both the break and the end of the rows, because the break
                        // only leaves the do-while.
                        wakeWordCursor.close();
                    } else {
                        Log.w(wakeWordTag, "Unable to find wakeword, received empty cursor");
                        wakeWordCursor.close();
                    }
                }
                // The helper receives the nested object held by datasource itself, so whatever
                // replaceTextRecursively changes there is part of the returned datasource.
                belvaVikFiles.cacheKey = wakeWord;
                // getString throws JSONException when the chosen transformer lacks inputPath or
                // outputName, and that exception propagates to the caller.
                belvaVikFiles.replaceTextRecursively(
                        dataSourceProp,
                        dataSourceProp
                                .optJSONArray("transformers")
                                .optJSONObject(inputIndex)
                                .getString("inputPath"),
                        dataSourceProp
                                .optJSONArray("transformers")
                                .optJSONObject(inputIndex)
                                .getString("outputName"),
                        belvaVikFiles.cacheKey);
            }
        }
        // Null here when the datasource was absent or a null-like string.
        return datasource;
    }
}
