// Stand-in for the view library's UrlRequestsUtil: null-safe size and item of a UrlRequests.
package com.amazon.apl.android.primitive;

public final class UrlRequestsUtil {
    private UrlRequestsUtil() {
    }

    public static int size(UrlRequests requests) {
        return requests == null ? 0 : requests.list().size();
    }

    public static Object get(UrlRequests requests, int index) {
        return requests.list().get(index);
    }
}
