// Stand-in for an HTTP request library's (Volley) response listener, as its callers name it (no call goes through it here).
package runtime;

public interface RequestListener {
}
