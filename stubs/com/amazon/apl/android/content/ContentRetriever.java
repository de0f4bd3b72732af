// Stand-in for the view library's ContentRetriever: fetches a URI with the first request handler
// that takes its scheme, on the executor it is given.
package com.amazon.apl.android.content;

import android.net.Uri;

import com.amazon.apl.android.dependencies.IContentRetriever;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class ContentRetriever<T> implements IContentRetriever<Uri, T> {

    /** Fetches the URIs of the schemes it names. */
    public interface RequestHandler<T> extends IContentRetriever<Uri, T> {
        List<String> supportedSchemes();
    }

    private final Executor mExecutor;
    private final List<RequestHandler<T>> mHandlers = new CopyOnWriteArrayList<>();

    public ContentRetriever(Executor executor) {
        mExecutor = executor;
    }

    public ContentRetriever<T> addRequestHandler(RequestHandler<T> handler) {
        mHandlers.add(handler);
        return this;
    }

    @Override
    public void fetch(Uri source, SuccessCallback<Uri, T> successCallback, FailureCallback<Uri> failureCallback) {
        RequestHandler<T> handler = handlerFor(source);
        if (handler == null) {
            failureCallback.onFailure(source, "No request handler for " + source);
            return;
        }
        mExecutor.execute(() -> handler.fetch(source, successCallback, failureCallback));
    }

    @Override
    public void fetchV2(Uri source, Map<String, String> headers, SuccessCallback<Uri, T> successCallback,
            FailureCallbackV2<Uri> failureCallback) {
        RequestHandler<T> handler = handlerFor(source);
        if (handler == null) {
            failureCallback.onFailure(source, "No request handler for " + source, 0);
            return;
        }
        mExecutor.execute(() -> handler.fetchV2(source, headers, successCallback, failureCallback));
    }

    private RequestHandler<T> handlerFor(Uri source) {
        for (RequestHandler<T> handler : mHandlers) {
            if (source.getScheme() != null && handler.supportedSchemes().contains(source.getScheme())) {
                return handler;
            }
        }
        return null;
    }
}
