package aria;

import com.google.gson.Gson;

/**
 * The serializer the package data store client writes its JSON requests with.
 */
public final class AriaHolder {
    public static final Gson serializer = new Gson();

    private AriaHolder() {
    }
}
