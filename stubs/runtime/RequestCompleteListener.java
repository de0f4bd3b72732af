// Stand-in for an HTTP request library's (Volley) listener for a request's network completion.
package runtime;

public interface RequestCompleteListener {
    void deliverResponse(Request request, Response response);

    void resendWaitingRequests(Request request);
}
