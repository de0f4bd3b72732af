package app.cache;

import runtime.Request;

import java.io.IOException;
import java.util.Map;

/**
 * An HTTP stack abstraction.
 */
public abstract class HttpStack {
    /**
     * Performs an HTTP request with the given parameters.
     *
     * @param request the request to perform
     * @param additionalHeaders additional headers to be sent with the request
     * @return the HTTP response
     * @throws IOException
     */
    public abstract HttpResponse performRequest(Request request, Map additionalHeaders) throws IOException;
}
