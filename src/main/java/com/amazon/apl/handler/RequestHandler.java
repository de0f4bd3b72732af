/*
 * Builds and caches the result payloads for local render requests and supplies the URL helpers
 * that subclasses share. A subclass takes a fresh id from sNextPayloadId, fills a ResultPayload
 * builder, and passes it to prepareResultPayload or sendResultCallBack, which store the built
 * result under that id when caching is on. Callers later fetch or drop it by id through the static
 * accessors. The id counter, the cache and the caching flag are static, so every handler instance
 * and thread shares them. parseQueryString and updateQueryParamInDatasource turn a URL's query
 * into a map and merge it into a data source JSON object.
 */
package com.amazon.apl.handler;

import android.content.Context;

import com.amazon.apl.packagemanager.PackageManagerClientWrapper;
import com.amazon.apl.payload.DocumentPayloadExtras;
import com.amazon.apl.payload.RenderDocumentPayload;
import com.amazon.apl.payload.RequestResult;
import com.amazon.apl.payload.ResultPayload;
import com.amazon.apl.payload.ResultPayloadCallback;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import lombok.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for request handler.
 */
public abstract class RequestHandler {

    private static final String TAG = "RequestHandler";
    public static final String SKILL_PREFIX = "amzn1.ask.skill";

    public static final String DATASTORE_PACKAGE_MANAGER_SCHEME = "package";

    public static final String CLIENT_ID_SKILL_PREFIX = "SKILL_";
    public static final String CLIENT_ID_SPEECHLET_PREFIX = "SPEECHLET_";
    public static final String WINDOW_ID = "windowId";
    public static final String INTERACTION_ID = "interactionId";
    public static final String DIALOGUE_ID = "dialogRequestId";

    protected final Context mContext;

    /**
     * One map for all handlers, keyed by the id a subclass drew from sNextPayloadId; a concurrent
     * map because results may be stored from connection callbacks on other threads.
     */
    protected final static Map<Long, ResultPayload> sRenderDocumentPayloadCache = new ConcurrentHashMap<>();
    /**
     * Starts at 0 and only counts up, so real ids are never negative; the accessors below treat a
     * negative id as having no entry.
     */
    protected final static AtomicLong sNextPayloadId = new AtomicLong();

    protected final PackageManagerClientWrapper mPackageManagerClientWrapper;

    /**
     * Flag decide whether r requestHandler should put entry in 'sRenderDocumentPayloadCache'.
     */
    private static boolean sShouldCacheResultPaylaod = true;

    public RequestHandler(Context context, PackageManagerClientWrapper packageManagerClientWrapper) {
        mContext = context;
        mPackageManagerClientWrapper = packageManagerClientWrapper;

    }

    public RequestHandler(Context context, PackageManagerClientWrapper packageManagerClientWrapper, boolean shouldCacheResultPaylaodFlag) {
        this(context, packageManagerClientWrapper);
        // The flag is static, so this changes caching for every handler, including ones built
        // earlier; the last constructor to pass a value wins.
        setShouldCacheResultPaylaodFlag(shouldCacheResultPaylaodFlag);
    }

    public static ResultPayload getResultPayloadByPayloadId(long cachedPayloadId) {
        // With caching off this returns null even for entries stored while caching was on.
        if(cachedPayloadId < 0 || !sShouldCacheResultPaylaod){
            return null;
        }
        return sRenderDocumentPayloadCache.get(cachedPayloadId);

    }

    public static void removeResultPayloadByPayloadId(long cachedPayloadId) {
        // With caching off nothing is removed, so entries stored earlier stay in the map.
        if(cachedPayloadId < 0 || !sShouldCacheResultPaylaod){
            return;
        }
        sRenderDocumentPayloadCache.remove(cachedPayloadId);
    }


    public abstract ResultPayload createLocalRenderPayload(DocumentPayloadExtras documentPayloadExtras, ResultPayloadCallback resultPayloadCallback);

    /**
     * Extract the paramters inside the query string of url
     *
     * @return Map of key and values.
     */
    public Map<String, String> parseQueryString(String url) {

        HashMap<String, String> query_pairs = new HashMap<String, String>();

        if (url != null) {
            // Only the text between the first and second '?' is read; for "a?x=1&y" the result is
            // {x="1", y=""}. Values are not URL-decoded.
            String[] split = url.split("\\?");

            if (split.length >= 2) {
                String query = split[1];
                String[] pairs = query.split("&");

                for (String pair : pairs) {
                    // A limit of 2 keeps later '=' in the value: "k=a=b" maps k to "a=b". Pairs
                    // with an empty key, such as "=v" or the gap in "&&", are skipped, and a
                    // repeated key keeps its last value.
                    String[] keyValuePairIndex = pair.split("=", 2);
                    if (!keyValuePairIndex[0].equals("")) {
                        query_pairs.put(keyValuePairIndex[0], keyValuePairIndex.length > 1 ? keyValuePairIndex[1] : "");
                    }
                }
            }
        }
        return query_pairs;
    }

    public ResultPayload prepareResultPayload(ResultPayload.ResultPayloadBuilder resultPayloadBuilder, RequestResult resultErrorCode, String errorMsg, long payloadId, RenderDocumentPayload payload) {
        // The builder is mutable and may be shared across calls, so each call overwrites whatever
        // result, reason and payload it held before.
        resultPayloadBuilder.requestResult(resultErrorCode);
        resultPayloadBuilder.failureReason(errorMsg);
        resultPayloadBuilder.renderDocumentPayload(payload);
        ResultPayload resultPayload = resultPayloadBuilder.build();
        if(sShouldCacheResultPaylaod) {
            // A second call with the same id replaces the earlier entry, so the cache holds the
            // latest result for each id.
            sRenderDocumentPayloadCache.put(payloadId, resultPayload);
        }
        return resultPayload;
    }

    public void sendResultCallBack(ResultPayloadCallback resultPayloadCallback, ResultPayload.ResultPayloadBuilder resultPayloadBuilder, RequestResult resultErrorCode, String errorMsg, long payloadId, RenderDocumentPayload renderDocumentPayload) {
        ResultPayload resultPayload = prepareResultPayload(resultPayloadBuilder, resultErrorCode, errorMsg, payloadId, renderDocumentPayload);
        // Only SUCCESS reaches onResult; FAILURE or any other code goes to onFailure.
        if(resultErrorCode == RequestResult.SUCCESS){
            resultPayloadCallback.onResult(resultPayload);
        }else {
            resultPayloadCallback.onFailure(resultPayload);
        }

    }

    /**
     * Update the data sources with the url query param values; keys already present are overwritten.
     * Window Id query param should not overwrite the window id already present in parent payload.
     *
     * @param packageManagerDataSources: json payload of the document read from local storage
     */
    public void updateQueryParamInDatasource(@NonNull JSONObject packageManagerDataSources, Map<String, String> queryParams) throws JSONException {
        Objects.requireNonNull(packageManagerDataSources, "packageManagerDataSources is marked non-null but is null");
        for (Map.Entry<String, String> queryParamEntry : queryParams.entrySet()) {
            // An existing key is replaced by the query's string value, whatever its earlier JSON
            // type.
            if (packageManagerDataSources.has(queryParamEntry.getKey())) {
                packageManagerDataSources.remove(queryParamEntry.getKey());
                packageManagerDataSources.put(queryParamEntry.getKey(), queryParamEntry.getValue());
            } else if ((WINDOW_ID.equalsIgnoreCase(queryParamEntry.getKey()) || (INTERACTION_ID.equalsIgnoreCase(queryParamEntry.getKey())) || (DIALOGUE_ID.equalsIgnoreCase(queryParamEntry.getKey())))) {
                //window Id query param should not overwrite the window id already present in parent payload or interaction Id query param should not overwrite the interaction id already present in parent payload
            } else {
                // New keys are added, except windowId, interactionId and dialogRequestId (matched
                // ignoring case), which the branch above skips when they are not already present.
                packageManagerDataSources.put(queryParamEntry.getKey(), queryParamEntry.getValue());
            }
        }
    }

    private static void setShouldCacheResultPaylaodFlag(boolean shouldCacheResultPaylaodFlag) {
        RequestHandler.sShouldCacheResultPaylaod = shouldCacheResultPaylaodFlag;
    }
}
