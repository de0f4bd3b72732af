// Stand-in for the view library's LocalContentRequestHandler: reads content:// and file:// URIs
// through the content resolver; the text is the response unless a subclass reads it otherwise.
package com.amazon.apl.android.content;

import android.content.ContentResolver;
import android.net.Uri;

import com.amazon.apl.android.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class LocalContentRequestHandler<T> implements ContentRetriever.RequestHandler<T> {

    private final ContentResolver mContentResolver;

    public LocalContentRequestHandler(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    @Override
    public List<String> supportedSchemes() {
        return Arrays.asList(ContentResolver.SCHEME_CONTENT, ContentResolver.SCHEME_FILE);
    }

    @Override
    public void fetch(Uri source, SuccessCallback<Uri, T> successCallback, FailureCallback<Uri> failureCallback) {
        T response;
        try (InputStream stream = mContentResolver.openInputStream(source)) {
            if (stream == null) {
                throw new IOException("No content at " + source);
            }
            response = getResponse(stream, source);
        } catch (IOException | RuntimeException e) {
            failureCallback.onFailure(source, String.valueOf(e.getMessage()));
            return;
        }
        successCallback.onSuccess(source, response);
    }

    @SuppressWarnings("unchecked")
    public T getResponse(InputStream stream, Uri source) throws IOException {
        return (T) FileUtils.readString(source.getPath(), stream);
    }
}
