package com.amazon.apl.handler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.amazon.apl.packagemanager.GetResourceResult;
import com.amazon.apl.packagemanager.OperationResult;
import com.amazon.apl.packagemanager.PackageManagerClientConnectionCallback;
import com.amazon.apl.packagemanager.PackageManagerClientWrapper;
import com.amazon.apl.payload.DocumentPayloadExtras;
import com.amazon.apl.payload.RenderDocumentPayload;
import com.amazon.apl.payload.RequestResult;
import com.amazon.apl.payload.ResultPayload;
import com.amazon.apl.payload.ResultPayloadCallback;

import java.util.Objects;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles render requests whose document has type "Link". The document's "src" URL is fetched
 * through the package manager, and the fetched document and data sources are written into the
 * directive payload before it is turned into a RenderDocumentPayload.
 */
public class LinkTypeRequestHandler extends RequestHandler {
    /**
     * Static together with mLastPayloadString, so the last conversion is remembered across every
     * instance of this handler, not per instance.
     */
    private static RenderDocumentPayload mLastPayload;

    private static String mLastPayloadString;

    private static final String TAG = "LinkTypeRequestHandler";

    public static final String SOURCE_LINK = "src";

    public static final String DOCUMENT_TYPE = "type";

    public static final String LINK = "Link";


    public LinkTypeRequestHandler(Context context, PackageManagerClientWrapper packageManagerClientWrapper) {
        super(context, packageManagerClientWrapper);
    }

    public LinkTypeRequestHandler(Context context, PackageManagerClientWrapper packageManagerClientWrapper, boolean cacheResults) {
        super(context, packageManagerClientWrapper, cacheResults);
    }

    /**
     * Turns a raw directive JSON string into a RenderDocumentPayload. Null or empty input throws.
     * Input equal to the last converted string returns the earlier result without fetching the
     * link again.
     */
    private RenderDocumentPayload convertToRenderDocument(String document) {
        if (TextUtils.isEmpty(document)) {
            throw new RuntimeException("Unable to parse directive, null payload");
        }
        try {

            //If the last document is the same as the current document then don't process again!
            if (document.equals(mLastPayloadString))
                return mLastPayload;

            JSONObject jsonPayload = new JSONObject(document);
            // Null when the inner document is not of type "Link". parseQueryString then gives an
            // empty map and checkAndUpdateLinkResource returns the payload unchanged.
            String actualUrl = getURLForLinkTypeDocument(jsonPayload);
            Map<String, String> queryParamsMap = parseQueryString(actualUrl);
            // Runs before the linked document is merged, so a windowId in the URL already sits at
            // the top level of the payload when data sources are filled.
            updateWindowIdFromUrl(jsonPayload, queryParamsMap);
            jsonPayload = checkAndUpdateLinkResource(jsonPayload, actualUrl, queryParamsMap);
            mLastPayload = RenderDocumentPayload.fromJson(jsonPayload);
            mLastPayloadString = document;
            return mLastPayload;


        } catch (Exception e) {
            // Also wraps the RuntimeExceptions thrown by the helpers, so callers always get this
            // message with the original failure as the cause.
            throw new RuntimeException("Unable to parse directive", e);
        }
    }

    /**
     * This method gets the actual url of the document of type "Link"
     *
     * @param jsonPayload:  json payload of the New RendererDocument directive
     * @return actual url of the document of type "Link"
     */
    private String getURLForLinkTypeDocument(@NonNull JSONObject jsonPayload) {
        Objects.requireNonNull(jsonPayload, "jsonPayload is marked non-null but is null");
        String url;
        try {
            // "document" holds the inner document as a JSON string. When it is absent, optString
            // gives "", which the JSONObject constructor rejects, and that surfaces as the
            // RuntimeException below.
            JSONObject payloadDocument = new JSONObject(jsonPayload.optString("document"));
            String type = payloadDocument.optString(DOCUMENT_TYPE);

            // The type match ignores case. A "Link" document without "src" throws through
            // getString.
            if (LINK.equalsIgnoreCase(type)) {
                url = payloadDocument.getString(SOURCE_LINK);
            } else {
                url = null;
            }
        } catch (JSONException e) {
            Log.e(TAG, "Unable to fill inline resource in intent", e);
            throw new RuntimeException("Unable to fill payload based on input URL in Link type document", e);
        }
        return url;
    }

    /**
     * This method adds the data sources required by Document of linked document <br/>
     *
     * @param jsonPayload:      json payload of the New RendererDocument directive
     * @param resourceJsonData: json payload of the document of type "Link" read from local storage.
     * @param queryParamsMap    query parameter from actual url provided by customer in document of type "Link"
     */
    private void updateDataSources(JSONObject resourceJsonData, @NonNull JSONObject jsonPayload, Map<String, String> queryParamsMap) throws JSONException {
        Objects.requireNonNull(jsonPayload, "directivePayload is marked non-null but is null");
        // The fetched resource keeps its data sources under "datasource" (singular), while the
        // directive uses "datasources".
        JSONObject packageManagerDataSources = resourceJsonData.optJSONObject("datasource");
        JSONObject directivePayloadDataSources = jsonPayload.optJSONObject("datasources");

        //Update the data sources with query parmas from the actual url provided by customer
        if (!queryParamsMap.isEmpty()) {
            if (packageManagerDataSources == null) {
                packageManagerDataSources = new JSONObject();
            }
            updateQueryParamInDatasource(packageManagerDataSources, queryParamsMap);
        }

        // Fetched entries win over directive entries with the same key; keys only in the directive
        // are kept. An existing directive object is changed in place.
        if (packageManagerDataSources != null && packageManagerDataSources.length() != 0) {
            if (directivePayloadDataSources != null) {
                Iterator<String> iterator = packageManagerDataSources.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    directivePayloadDataSources.put(key, packageManagerDataSources.get(key));
                }
            } else {
                jsonPayload.put("datasources", packageManagerDataSources);
            }

        }
    }

    /**
     * <p>This method adds the document to the json payload of New RendererDocument<p/>
     * Document in "document" key of the same json object
     * Document in "document" -> "document" key of the same json object
     *
     * @param resourceJsonData: json payload of the document of type "Link" read from local storage.
     * @param jsonPayload:      json payload of the New RendererDocument directive
     */
    private void updateDocument(JSONObject resourceJsonData, @NonNull JSONObject jsonPayload) throws JSONException {
        Objects.requireNonNull(jsonPayload, "directivePayload is marked non-null but is null");
        //Document in "document" key of the same json object
        if (!"APL".equalsIgnoreCase(resourceJsonData.optString(DOCUMENT_TYPE))) {
            resourceJsonData = resourceJsonData.optJSONObject("document");
        }
        //Document in "document" -> "document" key of the same json object

        if (resourceJsonData != null) {
            // Stored back as a string, the same form getURLForLinkTypeDocument reads.
            jsonPayload.put("document", resourceJsonData.toString());
        } else {
            throw new RuntimeException("Unable to fill document payload based on input URL in Link type document");
        }
    }

    /**
     * This method updates the windoiD params in the main document payload json,
     *
     * @param jsonPayload:   json payload of the New RendererDocument directive
     * @param queryParamsMap query parmas parsed from actual url provide by the customer in document of type "Link"
     */
    private void updateWindowIdFromUrl(JSONObject jsonPayload, Map<String, String> queryParamsMap) throws JSONException {

        //update window Id from URL. (window Id from URL can overwrite window Id present in main payload)
        if (queryParamsMap.containsKey(WINDOW_ID)) {
            // A windowId query param replaces any top-level windowId in the directive, stored as
            // the raw string from the URL.
            if (jsonPayload.has(WINDOW_ID)) {
                jsonPayload.remove(WINDOW_ID);
            }
            jsonPayload.put(WINDOW_ID, queryParamsMap.get(WINDOW_ID));
        }
    }

    /**
     * This method updates the main document payload based on the content of linked document
     *
     * @param jsonPayload: json payload of the New RendererDocument directive.
     * @param actualUrl:   actual url provided by cutstomer in document of type "Link"
     */
    @VisibleForTesting
    public JSONObject checkAndUpdateLinkResource(@NonNull JSONObject jsonPayload, String actualUrl, Map<String, String> queryParamsMap) {
        // Public for tests. A null URL, meaning a non-Link document, returns the payload
        // untouched.
        Objects.requireNonNull(jsonPayload, "jsonPayload is marked non-null but is null");
        if (actualUrl != null) {
            addInlineResourcesToPayload(actualUrl, jsonPayload, queryParamsMap);
        }
        return jsonPayload;
    }

    /**
     * Method to add the document content of the resource in json payload
     *
     * @param jsonPayload:   Json object of the main New RenderDocument directive
     */
    private void addInlineResourcesToPayload(String actualUrl, @NonNull JSONObject jsonPayload, Map<String, String> queryParamsMap) {
        Objects.requireNonNull(jsonPayload, "payload is marked non-null but is null");
        // Every failure here is logged and replaced by one generic RuntimeException without the
        // cause attached: a non-success result code, an unparsable resource, or a missing
        // document. The payload may already hold the new document when the data source merge
        // fails.
        AtomicBoolean updateSuccessful = new AtomicBoolean(false);

        try {
            // Called synchronously. From createLocalRenderPayload this only runs inside onConnect,
            // once the package manager connection is up.
            GetResourceResult getResourceResult = mPackageManagerClientWrapper.getResource(actualUrl);
            if (getResourceResult.getResultCode() == OperationResult.SUCCESS) {
                JSONObject resourceJsonData = new JSONObject(getResourceResult.getResource());
                updateDocument(resourceJsonData, jsonPayload);
                updateDataSources(resourceJsonData, jsonPayload, queryParamsMap);
                updateSuccessful.set(true);
            } else {
                throw new RuntimeException("Error reading local resource");
            }

        } catch (Exception e) {
            Log.e(TAG, "Failed to update payload: " + e);
            updateSuccessful.set(false);
        }

        if (!updateSuccessful.get()) {
            throw new RuntimeException("Unable to fill payload based on input URL in Link type document");
        }

    }

    @Override
    public ResultPayload createLocalRenderPayload(DocumentPayloadExtras documentPayloadExtras, ResultPayloadCallback resultPayloadCallback) {
        // An id is taken for every request, refused ones included, so ids within the process are
        // never handed out twice.
        long payloadId = sNextPayloadId.getAndIncrement();
        ResultPayload.ResultPayloadBuilder resultPayloadBuilder = ResultPayload.builder();
        resultPayloadBuilder.cachedPayloadId(payloadId);

        // Local rendering needs both the feature flag and the skill id in the allow list.
        if (documentPayloadExtras.getIsLocalRenderingEnabled() && documentPayloadExtras.getAllowedListedClients().contains(documentPayloadExtras.getSkillId())) {
            PackageManagerClientWrapper packageManagerClientWrapper = mPackageManagerClientWrapper;
            PackageManagerClientConnectionCallback packageManagerClientConnectionCallback = new PackageManagerClientConnectionCallback() {
                @Override
                public void onConnect() {
                    try {
                        // Conversion waits for the connection callback. The caller gets PENDING
                        // now, and the real result arrives through resultPayloadCallback and is
                        // cached under payloadId.
                        RenderDocumentPayload renderDocumentPayload = convertPayload(LinkTypeRequestHandler.this, documentPayloadExtras.getPayload());
                        sendResultCallBack(resultPayloadCallback, resultPayloadBuilder, RequestResult.SUCCESS, "", payloadId, renderDocumentPayload);
                    } catch (Exception e) {
                        String errorMsg = e.getMessage();
                        sendResultCallBack(resultPayloadCallback, resultPayloadBuilder, RequestResult.FAILURE, errorMsg, payloadId, null);
                    }
                }

                @Override
                public void onFailure() {
                    String errorMsg = OperationResult.ERROR_NOT_CONNECTED.getValue();
                    sendResultCallBack(resultPayloadCallback, resultPayloadBuilder, RequestResult.FAILURE, errorMsg, payloadId, null);
                }
            };

            packageManagerClientWrapper.registerPackageManagerConnectionCallback(packageManagerClientConnectionCallback);

            // The PENDING payload is not cached, so getResultPayloadByPayloadId returns null for
            // this id until a callback has fired.
            resultPayloadBuilder.requestResult(RequestResult.PENDING);
            return resultPayloadBuilder.build();

        } else {
            Log.e(TAG, "Either Local rendering feature disabled or Skill/Speechlet is not allowed to use local rendering. Not rendering document");
            RequestResult resultErrorCode = RequestResult.FAILURE;
            String errorMsg = OperationResult.ERROR_FEATURE_DISABLED.getValue();
            // A refused request is reported twice, through onFailure and in the returned payload.
            // Both are built from the same builder and cached under the same id, so the second put
            // replaces the first.
            sendResultCallBack(resultPayloadCallback, resultPayloadBuilder, resultErrorCode, errorMsg, payloadId, null);
            return prepareResultPayload(resultPayloadBuilder, resultErrorCode, errorMsg, payloadId, null);
        }
    }

    /**
     * Static entry point that runs the private conversion on the given handler; the connection
     * callback uses it too.
     */
    public static RenderDocumentPayload convertPayload(LinkTypeRequestHandler linkRequestHandler, String document) {
        return linkRequestHandler.convertToRenderDocument(document);
    }
}
