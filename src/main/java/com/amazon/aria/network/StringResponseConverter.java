package com.amazon.aria.network;

import S2.F_2;
import S2.Q_2;
import S2.T_2;

import java.nio.charset.Charset;

public final class StringResponseConverter extends ImportRequestHandler {
    public StringResponseConverter(NetworkRequestFactory requestFactory, ImportTracker importTracker) {
        super(requestFactory, importTracker);
    }

    @Override
    public final Object parseResponse(Q_2 response) {
        return readBodyString(response.l);
    }

    /**
     * Reads the body as a String, using the charset named in the body's content type.
     *
     * @param body the response body to read as a String
     * @return the string in the body
     */
    private static String readBodyString(T_2 body) {
        d3.i_2 source = body.i();
        try {
            // The source is closed in finally, so it is released even when decoding throws.
            return source.Q(T2.c_2.b(source, bodyCharset(body)));
        } finally {
            T2.c_2.d(source);
        }
    }

    /**
     * Returns the appropriate charset when reading this body as a string. This gets the charset
     * from the body's content type. If that is unspecified or malformed, the default charset is
     * used.
     */
    private static Charset bodyCharset(T_2 body) {
        F_2 contentType = body.h();
        // The default is kept when there is no content type or no charset name. It is also kept
        // when the name is illegal or unsupported, since both exceptions extend
        // IllegalArgumentException.
        Charset charset = T2.c_2.i;
        if (contentType != null) {
            try {
                String charsetName = contentType.b;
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
