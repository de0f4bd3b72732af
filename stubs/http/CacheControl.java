// Stand-in for an HTTP client library's (OkHttp) Cache-Control directives, parsed from headers.
package http;

import java.util.Locale;
import java.util.Map;

public final class CacheControl {
    public final boolean noStore;
    public final int maxAgeSeconds;
    public final boolean isPublic;
    public final boolean isPrivate;

    private CacheControl(boolean noStore, int maxAgeSeconds, boolean isPublic, boolean isPrivate) {
        this.noStore = noStore;
        this.maxAgeSeconds = maxAgeSeconds;
        this.isPublic = isPublic;
        this.isPrivate = isPrivate;
    }

    public static CacheControl parse(Map<String, String> headers) {
        boolean noStore = false;
        boolean isPublic = false;
        boolean isPrivate = false;
        int maxAge = -1;
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (!"cache-control".equalsIgnoreCase(header.getKey()) || header.getValue() == null) {
                continue;
            }
            for (String directive : header.getValue().split(",")) {
                String d = directive.trim().toLowerCase(Locale.US);
                if (d.equals("no-store")) {
                    noStore = true;
                } else if (d.equals("public")) {
                    isPublic = true;
                } else if (d.equals("private")) {
                    isPrivate = true;
                } else if (d.startsWith("max-age=")) {
                    try {
                        // A max-age that overflows an int is dropped here and a negative one is
                        // kept, whereas OkHttp clamps such values to Integer.MAX_VALUE and to 0.
                        maxAge = Integer.parseInt(d.substring(8).replace("\"", ""));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        return new CacheControl(noStore, maxAge, isPublic, isPrivate);
    }
}
