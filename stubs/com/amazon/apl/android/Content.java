// Stand-in for the view library's Content: a parsed document with what it needs before it can
// render. It lists the packages the document imports (and theirs) and the extensions it requests,
// loads the imports through the package loader and the main template's parameters through the
// content data retriever that APLOptions gives, and reports completion once all have arrived.
package com.amazon.apl.android;

import android.os.SystemClock;

import com.amazon.apl.android.dependencies.IContentDataRetriever;
import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.dependencies.IPackageLoader;
import com.amazon.apl.android.metrics.ITimer;
import com.amazon.apl.devtools.models.network.IDTNetworkRequestHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Content {

    private final JSONObject mDocument;
    private final CallbackV2 mCallback;
    private final Map<ImportRef, JSONObject> mPackages = new LinkedHashMap<>();
    private final List<ImportRef> mRequested = new ArrayList<>();
    private final Map<String, String> mExtensions = new LinkedHashMap<>();
    private final Map<String, String> mData = new LinkedHashMap<>();
    private final List<String> mParameterNames = new ArrayList<>();
    private IPackageLoader mLoader;
    private int mPending;
    private boolean mFailed;
    private boolean mCompleted;

    private Content(JSONObject document, CallbackV2 callback) {
        mDocument = document;
        mCallback = callback;
    }

    /**
     * Parses the document and starts loading what it needs; the callback hears once all is there
     * or the first load fails. A document that is not a JSON object throws ContentException.
     */
    public static Content create(String document, APLOptions options, CallbackV2 callback, RootConfig rootConfig,
            IDTNetworkRequestHandler networkRequestHandler) throws ContentException {
        return create(document, options.getPackageLoader(), options.getContentDataRetriever(), callback);
    }

    /** As above, with the loader and data retriever given directly (the viewhost's way). */
    public static Content create(String document, IPackageLoader packageLoader, IContentDataRetriever dataRetriever,
            CallbackV2 callback) throws ContentException {
        JSONObject json;
        try {
            json = new JSONObject(document);
        } catch (JSONException | NullPointerException e) {
            throw new ContentException("The document is not a JSON object", e);
        }
        Content content = new Content(json, callback);
        content.load(packageLoader, dataRetriever);
        return content;
    }

    private void load(IPackageLoader packageLoader, IContentDataRetriever dataRetriever) {
        List<ImportRequest> imports;
        List<String> parameterNames = mParameterNames;
        long start = SystemClock.elapsedRealtime();
        synchronized (this) {
            imports = addRequests(mDocument);
            JSONObject mainTemplate = mDocument.optJSONObject("mainTemplate");
            JSONArray parameters = mainTemplate == null ? null : mainTemplate.optJSONArray("parameters");
            for (int i = 0; parameters != null && i < parameters.length(); i++) {
                Object parameter = parameters.opt(i);
                String name = parameter instanceof JSONObject ? ((JSONObject) parameter).optString("name")
                        : String.valueOf(parameter);
                parameterNames.add(name);
            }
            mPending = imports.size() + parameterNames.size();
        }
        for (String name : parameterNames) {
            ContentImportCallbacks callbacks = new ContentImportCallbacks(this, start, null, 2);
            dataRetriever.fetch(name, callbacks, callbacks);
        }
        fetchImports(packageLoader, imports, start);
        completeIfDone();
    }

    private void fetchImports(IPackageLoader loader, List<ImportRequest> imports, long start) {
        mLoader = loader;
        for (ImportRequest request : imports) {
            loader.fetch(request, new ContentImportCallbacks(this, null, start),
                    new ContentImportCallbacks(this, start, null, 1));
        }
    }

    /** Collects the extension requests and new imports of a document or package. */
    private List<ImportRequest> addRequests(JSONObject json) {
        for (String key : new String[] {"extensions", "extension"}) {
            JSONArray extensions = json.optJSONArray(key);
            for (int i = 0; extensions != null && i < extensions.length(); i++) {
                JSONObject extension = extensions.optJSONObject(i);
                if (extension != null && extension.has("uri")) {
                    mExtensions.put(extension.optString("uri"), extension.optString("name"));
                }
            }
        }
        List<ImportRequest> requests = new ArrayList<>();
        JSONArray imports = json.optJSONArray("import");
        for (int i = 0; imports != null && i < imports.length(); i++) {
            JSONObject declaration = imports.optJSONObject(i);
            if (declaration == null || !declaration.has("name")) {
                continue;
            }
            ImportRef ref = ImportRef.create(declaration.optString("name"), declaration.optString("version"),
                    declaration.optString("domain"));
            if (!mRequested.contains(ref)) {
                mRequested.add(ref);
                requests.add(new ImportRequest(ref, declaration.optString("source", null)));
            }
        }
        return requests;
    }

    public JSONObject getDocument() {
        return mDocument;
    }

    /** The packages requested so far, the document's first, then those their packages import. */
    public synchronized List<ImportRef> getRequestedPackages() {
        return new ArrayList<>(mRequested);
    }

    /** The JSON of a loaded package, or null. */
    public synchronized JSONObject getPackage(ImportRef ref) {
        return mPackages.get(ref);
    }

    /** The document's background, as it gives it. */
    public DocumentBackground getDocumentBackground() {
        return new DocumentBackground(mDocument.optString("background", "black"));
    }

    /** The URIs of the extensions that the document and its packages request. */
    public synchronized Set<String> getExtensionRequests() {
        return Collections.unmodifiableSet(new java.util.LinkedHashSet<>(mExtensions.keySet()));
    }

    /** The name the document gives an extension it requests (its command and event namespace). */
    public synchronized String getExtensionName(String uri) {
        return mExtensions.get(uri);
    }

    /** The main template's parameter names, in order. */
    public synchronized List<String> getParameterNames() {
        return new ArrayList<>(mParameterNames);
    }

    /** The data loaded for a main-template parameter, as JSON text, or null. */
    public synchronized String getDataValue(String parameter) {
        return mData.get(parameter);
    }

    /** A loaded import: its package is kept and its own imports are requested. */
    static void handleImportLoaded(Content content, ITimer timer, long startTime, ImportRequest request,
            APLJSONData data) {
        List<ImportRequest> more;
        synchronized (content) {
            if (content.mFailed) {
                return;
            }
            JSONObject json;
            try {
                json = new JSONObject(data.toString());
            } catch (JSONException e) {
                content.fail(new ContentException("Package " + request.getImportRef() + " is not a JSON object", e));
                return;
            }
            content.mPackages.put(request.getImportRef(), json);
            more = content.addRequests(json);
            content.mPending += more.size() - 1;
        }
        content.fetchImports(content.mLoader, more, startTime);
        content.completeIfDone();
    }

    static void handleImportFailed(Content content, long startTime, ITimer timer, ImportRequest request,
            String error) {
        content.fail(new ContentException("Package " + request.getImportRef() + " failed to load: " + error, null));
    }

    static void handleTextLoaded(Content content, long startTime, ITimer timer, String parameter, String data) {
        synchronized (content) {
            if (content.mFailed) {
                return;
            }
            content.mData.put(parameter, data);
            content.mPending--;
        }
        content.completeIfDone();
    }

    static void handleTextFailed(Content content, long startTime, ITimer timer, String parameter, String error) {
        content.fail(new ContentException("Data for " + parameter + " failed to load: " + error, null));
    }

    /** Asks a legacy callback for a package; used by ContentPackageLoader. */
    static void fetchImport(Content content, Callback callback, ImportRequest request,
            IContentRetriever.SuccessCallback successCallback, IContentRetriever.FailureCallback failureCallback) {
        callback.onPackageRequest(content, request, successCallback, failureCallback);
    }

    private void fail(ContentException e) {
        synchronized (this) {
            if (mFailed) {
                return;
            }
            mFailed = true;
        }
        mCallback.onError(e);
    }

    private void completeIfDone() {
        synchronized (this) {
            if (mPending != 0 || mFailed || mCompleted) {
                return;
            }
            mCompleted = true;
        }
        mCallback.onComplete(this);
    }

    public interface CallbackV2 {
        void onComplete(Content content);

        void onError(Exception e);
    }

    /** A caller that answers package requests itself, through the given callbacks. */
    public interface Callback {
        void onPackageRequest(Content content, ImportRequest request, IContentRetriever.SuccessCallback successCallback,
                IContentRetriever.FailureCallback failureCallback);
    }

    public static final class ContentException extends RuntimeException {
        public ContentException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /** A document's background: a color. */
    public static final class DocumentBackground {
        private final String mColor;

        public DocumentBackground(String color) {
            mColor = color;
        }

        public String getColor() {
            return mColor;
        }
    }

    /** A package: name, version and domain. */
    public abstract static class ImportRef {
        public abstract String name();

        public abstract String version();

        public abstract String domain();

        public static ImportRef create(String name, String version) {
            return create(name, version, "");
        }

        public static ImportRef create(String name, String version, String domain) {
            return new AutoValue_Content_ImportRef(name, version, domain);
        }
    }

    /** A package to load, with the source URL the document gives (or null). */
    public static final class ImportRequest {
        private final ImportRef mRef;
        private final String mSource;

        ImportRequest(ImportRef ref, String source) {
            mRef = ref;
            mSource = source;
        }

        public ImportRef getImportRef() {
            return mRef;
        }

        public String getPackageName() {
            return mRef.name();
        }

        public String getVersion() {
            return mRef.version();
        }

        public String getSource() {
            return mSource;
        }
    }

    /** A parameter's data arrived (the engine's task for it; no load timing is kept). */
    public static void d(Content content, String parameter, String data) {
        handleTextLoaded(content, 0L, null, parameter, data);
    }

    /** An import arrived (the engine's task for it; no load timing is kept). */
    public static void i(Content content, ImportRequest request, APLJSONData data) {
        handleImportLoaded(content, null, 0L, request, data);
    }
}
