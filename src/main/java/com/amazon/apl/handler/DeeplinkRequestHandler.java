/*
 * Turns a "package" deep-link URI into a RenderDocumentPayload for local rendering.
 * createLocalRenderPayload checks the feature flag, the allow list and the URI, creates a
 * presentation URI, then registers a package manager connection callback and returns a PENDING
 * result at once. The final result goes to the ResultPayloadCallback: onConnect fetches the
 * resource and builds the payload, and onFailure reports no connection. Building parses the
 * resource as JSON, keeps its "document", merges URI query parameters into the datasource, may run
 * the text-to-hint transformer, and copies the granted and autoInitialized extension lists. Each
 * request takes one payload id from sNextPayloadId, used on every result it reports.
 */
package com.amazon.apl.handler;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.amazon.apl.packagemanager.GetResourceResult;
import com.amazon.apl.packagemanager.OperationResult;
import com.amazon.apl.packagemanager.PackageManagerClientConnectionCallback;
import com.amazon.apl.packagemanager.PackageManagerClientWrapper;
import com.amazon.apl.payload.DocumentPayloadExtras;
import com.amazon.apl.payload.ExtensionSettings;
import com.amazon.apl.payload.PresentationSession;
import com.amazon.apl.payload.RenderDocumentPayload;
import com.amazon.apl.payload.RequestResult;
import com.amazon.apl.payload.ResultPayload;
import com.amazon.apl.payload.ResultPayloadCallback;
import com.amazon.apl.transformer.LocalTextToHintTransformer;

import java.util.Objects;

import java.util.Map;
import java.util.UUID;

import lombok.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeeplinkRequestHandler extends RequestHandler {

    private static final String TAG = "DeeplinkRequestHandler";

    /**
     * Scheme of the presentation URIs built by createPresentationUri.
     */
    public static final String PRESENTATION_SCHEME = "presentation";

    public static final int LOCAL_DOCUMENT_URI_PATH_PACKAGE_ID_INDEX = 0;

    public DeeplinkRequestHandler(@NonNull final Context context,
                                  @NonNull final PackageManagerClientWrapper pmClient) {
        super(context, pmClient);
        // These checks run after super, so the parent constructor already receives the arguments
        // before they are checked.
        Objects.requireNonNull(context, "context is marked non-null but is null");
        Objects.requireNonNull(pmClient, "pmClient is marked non-null but is null");
    }

    /**
     * Unlike the other constructor, this one checks neither argument for null.
     */
    public DeeplinkRequestHandler(final Context context,
                                  final PackageManagerClientWrapper pmClientWrapper,
                                  final boolean isMetricsCollectionEnabled) {
        super(context, pmClientWrapper, isMetricsCollectionEnabled);
    }

    /**
     * Needs a live package manager connection, so it is only called from onConnect; a null result,
     * from a failed fetch or a failed build, is reported there as invalid package content.
     */
    private RenderDocumentPayload convertToRenderDocument(final Uri packageUri,
                                                          final String presentationUri) {
        final GetResourceResult getResourceResult = mPackageManagerClientWrapper.getResource(packageUri.toString());
        if (getResourceResult.getResultCode() != OperationResult.SUCCESS) {
            Log.e(TAG, "Error: " + getResourceResult.getResultCode().toString() +
                    " getting resource for Uri: " + packageUri.toString());
            return null;
        }

        final RenderDocumentPayload renderDocumentPayload = createRenderDocumentPayload(
                getResourceResult.getResource(), packageUri, presentationUri, mContext);
        if (renderDocumentPayload == null) {
            Log.e(TAG, String.format("Error preparing RenderDocument payload for Package Manager " +
                    "Uri: %s", packageUri));
            return null;
        }
        return renderDocumentPayload;
    }

    private static String getPackageId(@NonNull Uri packageUri) {
        Objects.requireNonNull(packageUri, "packageUri is marked non-null but is null");

        try {
            return packageUri.getPathSegments().get(LOCAL_DOCUMENT_URI_PATH_PACKAGE_ID_INDEX);
        } catch (IndexOutOfBoundsException ex) {
            Log.e(TAG, String.format("Uri: %s does not contain packageId", packageUri));
        }

        return "";
    }

    /**
     * Returns the datasource object, the transformer's output, or null when there is none, and
     * throws when "datasource" holds a non-object value such as the string "abc"; queryParams must
     * be non-null because its isEmpty is called unguarded.
     */
    @VisibleForTesting
    private JSONObject updateDataSources(@NonNull final JSONObject contentJson,
                                         @NonNull final Context context,
                                         Map<String, String> queryParams) throws JSONException {
        Objects.requireNonNull(contentJson, "contentJson is marked non-null but is null");
        Objects.requireNonNull(context, "context is marked non-null but is null");

        JSONObject dataSources = contentJson.optJSONObject("datasource");

        // Query parameters create a datasource object when the document has none, so a URI with a
        // query always yields a datasource.
        if (!queryParams.isEmpty()) {
            if (dataSources == null) {
                dataSources = new JSONObject();
            }
            updateQueryParamInDatasource(dataSources, queryParams);
        }

        if (dataSources != null) {
            // names() is null for an empty object, which is then returned unchanged; only the
            // first name it lists is checked for "transformers".
            if (dataSources.names() != null) {
                final JSONObject dataSourceContent
                        = dataSources.optJSONObject(dataSources.names().getString(0));
                if (dataSourceContent != null && dataSourceContent.has("transformers")) {
                    // The transformer's result replaces the whole datasource object, not just the
                    // first entry.
                    return new LocalTextToHintTransformer(dataSources, context).transformTextToHint();
                }
            }
        } else {

            // Reached only when "datasource" is missing or not an object; a missing key reads as
            // an empty string and a JSON null reads as "null", both treated as no datasource.
            final String datasourceString = contentJson.optString("datasource");

            if (datasourceString.isEmpty() || datasourceString.equalsIgnoreCase("null")) {
                // If datasource not found in file, it is ok.
                return null;
            }
            // else, the string is not valid JSON object. Throw an exception.
            throw new JSONException("Invalid datasource content: "
                    + datasourceString);
        }
        return dataSources;
    }

    /**
     * Keeps only the two extension lists under new names, e.g.
     * {"extensions":{"granted":["a"],"other":1}} becomes {"grantedExtensions":["a"]}; missing or
     * non-array entries are left out, and a document without "extensions" gets settings built from
     * an empty object.
     */
    @VisibleForTesting
    public ExtensionSettings createExtensionSettings(final JSONObject documentPayload) throws JSONException {
        final JSONObject extensionsJson = documentPayload.optJSONObject("extensions");
        if (extensionsJson == null) return ExtensionSettings.fromJson(new JSONObject());

        final JSONObject filteredExtensionsJson = new JSONObject();
        final JSONArray grantedJsonArray = extensionsJson.optJSONArray("granted");
        final JSONArray autoInitializedJsonArray = extensionsJson.optJSONArray("autoInitialized");

        if (grantedJsonArray != null) {
            filteredExtensionsJson.put("grantedExtensions", grantedJsonArray);
        }

        if (autoInitializedJsonArray != null) {
            filteredExtensionsJson.put("autoInitializedExtensions",
                    autoInitializedJsonArray);
        }

        return ExtensionSettings.fromJson(filteredExtensionsJson);
    }

    /**
     * Each early failure is both sent to the callback and returned, with the same code and payload
     * id; after the checks pass the caller gets PENDING and the outcome comes only through the
     * callback.
     */
    @Override
    public ResultPayload createLocalRenderPayload(@NonNull final DocumentPayloadExtras requestExtras,
                                                  @NonNull final ResultPayloadCallback resultPayloadCallback) {
        Objects.requireNonNull(requestExtras, "requestExtras is marked non-null but is null");
        Objects.requireNonNull(resultPayloadCallback,
                "resultPayloadCallback is marked non-null but is null");

        final ResultPayload.ResultPayloadBuilder resultPayloadBuilder = ResultPayload.builder();
        // The id is taken before any check, so failed requests also carry a unique id.
        final long payloadId = sNextPayloadId.getAndIncrement();
        resultPayloadBuilder.cachedPayloadId(payloadId);
        // Local rendering must be enabled and the skill id must be on the allowed list; either one
        // failing rejects the request as a disabled feature.
        if (!(requestExtras.getIsLocalRenderingEnabled() &&
                        requestExtras.getAllowedListedClients().contains(requestExtras.getSkillId()))) {
            Log.e(TAG, "Either Local rendering feature disabled or Skill/Speechlet is not allowed " +
                    "to use local rendering. Not rendering document");
            sendResultCallBack(resultPayloadCallback, resultPayloadBuilder,
                    RequestResult.FAILURE,
                    OperationResult.ERROR_FEATURE_DISABLED.getValue(), payloadId, null);
            return prepareResultPayload(resultPayloadBuilder, RequestResult.FAILURE,
                    OperationResult.ERROR_FEATURE_DISABLED.getValue(), payloadId, null);
        }

        final String packageUriString = requestExtras.getPackageUri();
        if (TextUtils.isEmpty(packageUriString)) {
            Log.e(TAG, "Invalid Uri: " + packageUriString);
            sendResultCallBack(resultPayloadCallback, resultPayloadBuilder,
                    RequestResult.FAILURE, OperationResult.ERROR_INVALID_PACKAGE_URI.getValue(), payloadId, null);
            return prepareResultPayload(resultPayloadBuilder, RequestResult.FAILURE,
                    OperationResult.ERROR_INVALID_PACKAGE_URI.getValue(), payloadId, null);
        }
        final Uri packageUri = Uri.parse(packageUriString);

        // Uri.parse doesn't reject malformed input, so the scheme and authority are checked here.
        if (!isValidDeepLinkingUri(packageUri)) {
            Log.e(TAG, "Invalid Uri: " + packageUriString);
            sendResultCallBack(resultPayloadCallback, resultPayloadBuilder,
                    RequestResult.FAILURE, OperationResult.ERROR_INVALID_PACKAGE_URI.getValue(), payloadId, null);
            return prepareResultPayload(resultPayloadBuilder, RequestResult.FAILURE,
                    OperationResult.ERROR_INVALID_PACKAGE_URI.getValue(), payloadId, null);
        }

        final String presentationUri = createPresentationUri(packageUri);
        // An empty result means the URI had no authority to build a presentation URI from.
        if (presentationUri.isEmpty()) {
            Log.e(TAG, "Error creating presentationUri for Package Manager Uri: " + packageUriString);
            sendResultCallBack(resultPayloadCallback, resultPayloadBuilder,
                    RequestResult.FAILURE, OperationResult.ERROR_INVALID_PACKAGE_URI.getValue(), payloadId, null);
            return prepareResultPayload(resultPayloadBuilder, RequestResult.FAILURE,
                    OperationResult.ERROR_INVALID_PACKAGE_URI.getValue(), payloadId, null);
        }

        final PackageManagerClientConnectionCallback connectionCallback = new PackageManagerClientConnectionCallback() {
            @Override
            public void onConnect() {
                try {
                    final RenderDocumentPayload renderDocumentPayload =
                            convertToRenderDocument(packageUri, presentationUri);
                    if (renderDocumentPayload == null) {
                        sendResultCallBack(resultPayloadCallback, resultPayloadBuilder,
                                RequestResult.FAILURE, OperationResult.ERROR_INVALID_PACKAGE_CONTENT.getValue(), payloadId, null);
                        return;
                    }
                    sendResultCallBack(resultPayloadCallback, resultPayloadBuilder,
                            RequestResult.SUCCESS, "", payloadId, renderDocumentPayload);
                } catch (Exception e) {
                    sendResultCallBack(resultPayloadCallback, resultPayloadBuilder,
                            RequestResult.FAILURE, e.getMessage(), payloadId, null);
                }
            }

            @Override
            public void onFailure() {
                sendResultCallBack(resultPayloadCallback, resultPayloadBuilder,
                        RequestResult.FAILURE, OperationResult.ERROR_NOT_CONNECTED.getValue(), payloadId, null);
            }
        };

        mPackageManagerClientWrapper.registerPackageManagerConnectionCallback(connectionCallback);
        resultPayloadBuilder.requestResult(RequestResult.PENDING);

        return resultPayloadBuilder.build();
    }

    /**
     * The authority is the skill id; one starting with the skill prefix gets clientId "SKILL_"
     * plus the full authority, and skillId loses everything from its last underscore, e.g. prefix
     * + ".abc_v2" becomes prefix + ".abc". Any other authority, e.g. "weather", gives clientId
     * "SPEECHLET_weather" with skillId unchanged. An empty authority gives an empty session, which
     * the caller rejects by its skill id check.
     */
    @VisibleForTesting
    public PresentationSession createPresentationSession(@NonNull final Uri packageUri,
                                                         @NonNull final String presentationUri) {
        Objects.requireNonNull(packageUri, "packageUri is marked non-null but is null");
        Objects.requireNonNull(presentationUri, "presentationUri is marked non-null but is null");

        String skillId = packageUri.getAuthority();
        if (TextUtils.isEmpty(skillId)) {
            Log.w(TAG, String.format("Package Manager Uri: %s has invalid skillId. " +
                    "Returning empty Presentation session", packageUri));
            return PresentationSession.builder().build();
        }
        String clientId;
        if (skillId.startsWith("amzn1.ask.skill")) {
            clientId = "SKILL_" + skillId;
            final int trimIndex = skillId.lastIndexOf('_');
            if (trimIndex != -1) {
                skillId = skillId.substring(0, trimIndex);
            }

        } else {
            clientId = "SPEECHLET_" + skillId;
        }
        return PresentationSession.builder()
                .skillId(skillId)
                .id(presentationUri)
                .clientId(clientId)
                .build();
    }

    @VisibleForTesting
    public String createPresentationUri(@NonNull final Uri packageUri) {
        Objects.requireNonNull(packageUri, "packageUri is marked non-null but is null");

        final String authority = packageUri.getAuthority();

        if (TextUtils.isEmpty(authority)) {
            Log.w(TAG, String.format("Package Manager Uri: %s has invalid skillId. " +
                    "Returning empty PresentationUri", packageUri));
            return "";
        }

        String presentationUriPath = getPackageId(packageUri) + "_" + UUID.randomUUID().toString();
        Uri.Builder presentationUri = new Uri.Builder()
                .scheme(PRESENTATION_SCHEME)
                .authority(authority)
                .appendPath(presentationUriPath);
        return presentationUri.toString();
    }

    /**
     * Returns null for empty content, an empty session skill id, or any JSONException, including a
     * package JSON without a "document" object; the document is serialized back to a string and
     * the presentation token is always empty.
     */
    @VisibleForTesting
    public RenderDocumentPayload createRenderDocumentPayload(final String packageContent,
                                                             @NonNull final Uri packageUri,
                                                             @NonNull final String presentationUri,
                                                             @NonNull final Context context) {
        Objects.requireNonNull(packageUri, "packageUri is marked non-null but is null");
        Objects.requireNonNull(presentationUri, "presentationUri is marked non-null but is null");
        Objects.requireNonNull(context, "context is marked non-null but is null");

        if (TextUtils.isEmpty(packageContent)) {
            Log.e(TAG, "Empty package content.");
            return null;
        }

        PresentationSession presentationSession = createPresentationSession(packageUri, presentationUri);
        if (presentationSession.getSkillId().isEmpty()) {
            Log.e(TAG, "Empty presentationSession.");
            return null;
        }

        try {
            // The same query parameters feed both the datasource merge and the windowId, which
            // stays null when the query has no windowId key.
            final Map<String, String> uriQuery = parseQueryString(packageUri.toString());
            final JSONObject documentPayload = new JSONObject(packageContent);

            final JSONObject dataSources = updateDataSources(documentPayload, context, uriQuery);
            final ExtensionSettings extensionSettings = createExtensionSettings(documentPayload);
            return RenderDocumentPayload.builder()
                    .document(documentPayload.getJSONObject("document").toString())
                    .dataSources(dataSources)
                    .extensionSettings(extensionSettings)
                    .presentationSession(presentationSession)
                    .presentationToken("")
                    .windowId(uriQuery.containsKey("windowId") ?
                            uriQuery.get("windowId") : null)
                    .build();
        } catch (JSONException e) {
            Log.e(TAG, "Error creating RenderDocumentPayload: " + e);
            return null;
        }
    }

    /**
     * Accepts only a non-null URI whose scheme is exactly "package" and whose authority, the skill
     * id, is non-empty.
     */
    @VisibleForTesting
    public boolean isValidDeepLinkingUri(final Uri packageUri) {
        if (packageUri == null) {
            Log.e(TAG, "Uri not present.");
            return false;
        }

        if (!"package".equals(packageUri.getScheme())) {
            Log.e(TAG, "Scheme " + packageUri.getScheme() + " not supported.");
            return false;
        }

        if (TextUtils.isEmpty(packageUri.getAuthority())) {
            Log.e(TAG, "Empty Host not supported.");
            return false;
        }

        return true;
    }
}
