package manifests;

import com.amazon.alexa.datastore.packagemanager.model.PackageManifest;
import com.amazon.alexa.datastore.packagemanager.model.PackageManifestBase;
import com.amazon.alexa.datastore.packagemanager.model.PackageSetManifest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Reads a package's manifest: a package set manifest when it lists its packages under "package",
 * else a package manifest.
 */
public final class ManifestParser {
    private static final Gson GSON = new Gson();

    private ManifestParser() {
    }

    /** Throws a RuntimeException when the text is not a JSON object. */
    public static PackageManifestBase parse(String text) {
        final JsonObject json = JsonParser.parseString(text).getAsJsonObject();
        return GSON.fromJson(json, json.has("package") ? PackageSetManifest.class
                : PackageManifest.class);
    }
}
