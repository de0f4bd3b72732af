package com.amazon.aria.network;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.BufferedSource;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class StringResponseConverter extends ImportRequestHandler {
    public StringResponseConverter(NetworkRequestFactory requestFactory, ImportTracker importTracker) {
        super(requestFactory, importTracker);
    }

    @Override
    public final Object parseResponse(Response response) throws IOException {
        return readBodyString(response.body());
    }

    /**
     * Reads the body as a String, using the charset named in the body's content type.
     *
     * @param body the response body to read as a String
     * @return the string in the body
     */
    private static String readBodyString(ResponseBody body) throws IOException {
        BufferedSource source = body.source();
        try {
            // The source is closed in finally, so it is released even when decoding throws.
            return source.readString(Util.readBomAsCharset(source, bodyCharset(body)));
        } finally {
            Util.closeQuietly(source);
        }
    }

    /**
     * Returns the appropriate charset when reading this body as a string. This gets the charset
     * from the body's content type. If that is unspecified or malformed, the default charset is
     * used.
     */
    private static Charset bodyCharset(ResponseBody body) {
        MediaType contentType = body.contentType();
        // The default is kept when there is no content type or no charset name. It is also kept
        // when the name is illegal or unsupported, since both exceptions extend
        // IllegalArgumentException.
        Charset charset = StandardCharsets.UTF_8;
        if (contentType != null) {
            try {
                String charsetName = contentType.parameter("charset");
                if (charsetName != null) {
                    charset = Charset.forName(charsetName);
                }
            } catch (IllegalArgumentException e) {
                // Malformed Charset, so the default above will be used.
            }
        }
        return charset;
    }
}
