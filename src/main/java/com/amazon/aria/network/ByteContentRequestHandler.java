/*
 * Serves local content as a byte array: the stream is read as a string through the rendering
 * library's file utility, using the URI path, and then re-encoded as UTF-8 bytes.
 */
package com.amazon.aria.network;

import android.content.ContentResolver;
import android.net.Uri;

import com.amazon.apl.android.content.LocalContentRequestHandler;
import com.amazon.apl.android.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class ByteContentRequestHandler extends LocalContentRequestHandler {

    public ByteContentRequestHandler(ContentResolver contentResolver) {
        super(contentResolver);
    }

    @Override
    public final Object getResponse(InputStream inputStream, Uri uri) throws IOException {
        return FileUtils.readString(uri.getPath(), inputStream).getBytes(StandardCharsets.UTF_8);
    }
}
