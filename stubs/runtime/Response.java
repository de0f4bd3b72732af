// Stand-in for an HTTP request library's (Volley) parsed response with its cache record.
package runtime;

public class Response {
    public final Object result;
    public final PayloadRecord cacheRecord;

    public Response(Object result, PayloadRecord cacheRecord) {
        this.result = result;
        this.cacheRecord = cacheRecord;
    }
}
