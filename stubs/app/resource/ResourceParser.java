// Stand-in for an animation library's (Lottie) composition factory: parses the JSON of a stream or
// of the first .json entry of a zip.
package app.resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public final class ResourceParser {
    private ResourceParser() {
    }

    /**
     * The key is only kept in the result and nothing is cached, while Lottie's factory caches
     * parsed compositions under that key.
     */
    public static LoadResult parseStream(String key, InputStream stream) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new LoadResult(new CachedResource(key, new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8))));
        } catch (Exception e) {
            return new LoadResult(e);
        }
    }

    public static LoadResult parseZip(ZipInputStream zip, String key) {
        try {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.getName().endsWith(".json")) {
                    return parseStream(key, zip);
                }
            }
            return new LoadResult(new IllegalArgumentException("Unable to find a json file in the zip"));
        } catch (IOException e) {
            return new LoadResult(e);
        }
    }
}
